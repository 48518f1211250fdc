package com.melnelor.dcc.system.service;

import com.melnelor.dcc.system.entity.SystemScript;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the platform's system script service: reads DCC_SYSTEM_SCRIPT.
 */
@Service("systemScriptService")
@Transactional
public class SystemScriptServiceImpl implements SystemScriptService {

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	@Override
	public SystemScript getSystemScriptById(Integer id) {
		return id == null ? null : sessionFactory.getCurrentSession().get(SystemScript.class, id);
	}
}
