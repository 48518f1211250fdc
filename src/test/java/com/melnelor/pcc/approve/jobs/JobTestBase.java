package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.jaxws.EndpointImpl;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.util.NestedServletException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The application's own Spring XML files on an in-memory database with the sample data; REST calls go
 * through MockMvc as user {@code admin} unless a test names another.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
		@ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
public abstract class JobTestBase {

	protected static final String V1 = "/pcc/approve/v1/";

	protected static final ObjectMapper JSON = new ObjectMapper();

	@Autowired
	protected WebApplicationContext context;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	/** The response of a REST call as the given user. */
	protected MockHttpServletResponse perform(String user, MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request.header("loginName", user)).andReturn().getResponse();
	}

	/** The whole answer of a REST call as the given user, success or not. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> envelope(String user, MockHttpServletRequestBuilder request) throws Exception {
		return JSON.readValue(perform(user, request).getContentAsString(), Map.class);
	}

	/** Runs a REST call as the given user and returns the "data" of the success envelope. */
	protected Object call(String user, MockHttpServletRequestBuilder request) throws Exception {
		Map<String, Object> result = envelope(user, request);
		assertTrue(String.valueOf(result), Boolean.TRUE.equals(result.get("success")));
		return result.get("data");
	}

	/** What a REST call as admin throws (no handler turns it into an answer): the cause of the servlet exception. */
	protected Throwable thrown(MockHttpServletRequestBuilder request) throws Exception {
		try {
			perform("admin", request);
		} catch (NestedServletException e) {
			return e.getCause();
		}
		throw new AssertionError("no exception");
	}

	protected Object getData(String path) throws Exception {
		return call("admin", get(V1 + path));
	}

	protected static MockHttpServletRequestBuilder jsonPost(String path, Object body) throws Exception {
		return post(V1 + path).contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(body));
	}

	protected Object postJson(String path, Object body) throws Exception {
		return call("admin", jsonPost(path, body));
	}

	/** The parameters of J01's start of a new project of the sample business. */
	protected static Map<String, Object> sampleStart() {
		Map<String, Object> parameter = new HashMap<>();
		parameter.put("businessProcessId", 1);
		parameter.put("processId", "SAMPLEPROC");
		parameter.put("processAppId", "SAMPLEAPP");
		parameter.put("snapshotId", "SNAP1");
		return parameter;
	}

	/** Starts a project as admin with the given parameters; its data as the service answers. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> startProject(Map<String, Object> parameter) throws Exception {
		return (Map<String, Object>) postJson("project/startProject", parameter);
	}

	/** J01's own path: starts a new project of the sample business as admin; its data as the service answers. */
	protected Map<String, Object> startProject() throws Exception {
		return startProject(sampleStart());
	}

	/** The project id of a started project. */
	protected static int id(Map<String, Object> started) {
		return ((Number) started.get("projectId")).intValue();
	}

	/** The project as GET project/{id} answers. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> project(Object projectId) throws Exception {
		return (Map<String, Object>) getData("project/" + projectId);
	}

	/** A JAX-WS service as cxf-services.xml builds it: the implementor of its endpoint. */
	protected <T> T endpoint(String name, Class<T> type) {
		return type.cast(context.getBean(name, EndpointImpl.class).getImplementor());
	}

	/** The "name" of each node. */
	protected static List<Object> names(List<Map<String, Object>> nodes) {
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> node : nodes) {
			names.add(node.get("name"));
		}
		return names;
	}

	/** The text URL-encoded in UTF-8. */
	protected static String enc(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
