package com.melnelor.pcc.approve;

import static org.junit.Assert.assertNotNull;

import org.hibernate.SessionFactory;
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
	private SessionFactory sessionFactory;

	@Test
	public void contextStarts() {
		assertNotNull(context);
		assertNotNull(sessionFactory.openSession());
	}
}
