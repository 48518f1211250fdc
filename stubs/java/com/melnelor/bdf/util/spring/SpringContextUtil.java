package com.melnelor.bdf.util.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's Spring holder: a bean that keeps the application context so that
 * classes Spring did not build can look beans up by name.
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/** The bean of that name; throws when the context is not up yet or has no such bean. */
	public static Object getBean(String name) {
		if (applicationContext == null) {
			throw new IllegalStateException("Spring context not initialised, bean: " + name);
		}
		return applicationContext.getBean(name);
	}
}
