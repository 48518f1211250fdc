package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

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

	/** Runs a REST call as the given user and returns the "data" of the success envelope. */
	@SuppressWarnings("unchecked")
	protected Object call(String user, MockHttpServletRequestBuilder request) throws Exception {
		String body = mvc.perform(request.header("loginName", user)).andReturn().getResponse().getContentAsString();
		Map<String, Object> result = JSON.readValue(body, Map.class);
		assertTrue(body, Boolean.TRUE.equals(result.get("success")));
		return result.get("data");
	}

	protected Object getData(String path) throws Exception {
		return call("admin", get(V1 + path));
	}

	protected Object postJson(String path, Object body) throws Exception {
		return call("admin", post(V1 + path).contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(body)));
	}

	/** J01's own path: starts a new project of the sample business as admin; its data as the service answers. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> startProject() throws Exception {
		Map<String, Object> parameter = new java.util.HashMap<>();
		parameter.put("businessProcessId", 1);
		parameter.put("processId", "SAMPLEPROC");
		parameter.put("processAppId", "SAMPLEAPP");
		parameter.put("snapshotId", "SNAP1");
		return (Map<String, Object>) postJson("project/startProject", parameter);
	}
}
