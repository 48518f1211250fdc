package com.melnelor.pcc.approve;

import static org.junit.Assert.assertNotNull;

import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;

/**
 * Starts the same Spring XML files as the running application.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({
		@ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
public class ApplicationContextTest {

	@Autowired
	private WebApplicationContext context;

	@Autowired
	private ORUPAdapter orupAdapter;

	@Test
	public void contextStartsWithTheSampleData() {
		assertNotNull(context.getBean("materialInstanceService"));
		assertNotNull(orupAdapter.getUser("admin"));
	}
}
