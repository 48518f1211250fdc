/*
 * Tracks HTTP sessions in one of two modes chosen by the user.login.count.only.distributed
 * property, which defaults to "true". Otherwise each new session is stored by id in a map kept on
 * the servlet context and removed when it is destroyed; in "true" mode creation does nothing, and
 * destruction asks the orupAdapter bean to record a logout for the session id.
 */
package com.melnelor.pcc.approve.servlet;

import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class DAP4SessionListener implements HttpSessionListener {

	/**
	 * Servlet-context attribute name under which the shared id-to-session map is stored.
	 */
	public static final String SESSION_MAP = "SESSION_MAP";

	/**
	 * 当创建session回话中时触发此方法
	 */
	@Override
	public void sessionCreated(HttpSessionEvent se) {
		if (!GlobalProperties.getProperty("user.login.count.only.distributed", "true").equals("true")) {
			Map<String, HttpSession> sessionmap = getSessionMap(se.getSession());
			// A repeated id keeps the session stored first.
			if (!sessionmap.containsKey(se.getSession().getId())) {
				sessionmap.put(se.getSession().getId(), se.getSession());
			}
		}
	}

	/**
	 * Synchronized on the class so two first callers cannot each create and store a separate map,
	 * which would lose one map's entries.
	 */
	public static synchronized Map<String, HttpSession> getSessionMap(HttpSession session) {
		ServletContext application = session.getServletContext();

		@SuppressWarnings("unchecked")
		Map<String, HttpSession> sessionmap = (Map<String, HttpSession>) application.getAttribute(SESSION_MAP);
		if (sessionmap == null) {
			sessionmap = new ConcurrentHashMap<String, HttpSession>();
			application.setAttribute(SESSION_MAP, sessionmap);
		}
		return sessionmap;
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		if (GlobalProperties.getProperty("user.login.count.only.distributed", "true").equals("true")) {
			ORUPAdapter userService = (ORUPAdapter) SpringContextUtil.getBean("orupAdapter");
			userService.updateUserLogout(se.getSession().getId());
		} else {
			Map<String, HttpSession> sessionmap = getSessionMap(se.getSession());
			// Removing an id that is not in the map does nothing.
			sessionmap.remove(se.getSession().getId());
		}
	}
}
