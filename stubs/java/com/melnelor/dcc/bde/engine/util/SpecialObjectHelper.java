package com.melnelor.dcc.bde.engine.util;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.spring.SpringContextUtil;

/**
 * Stand-in for the platform's helper that loads the special objects a data engine works with;
 * here the approval project (entity com.melnelor.pcc.approve.entity.instance.ProjectEntity).
 */
public class SpecialObjectHelper {

	private static final String PROJECT_ENTITY = "com.melnelor.pcc.approve.entity.instance.ProjectEntity";

	/** The project with that id, or null. */
	public static Object getProject(int projectId) {
		HibernateDao baseDao = (HibernateDao) SpringContextUtil.getBean("baseDao");
		try {
			return baseDao.get(Class.forName(PROJECT_ENTITY), projectId);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("项目实体类不存在: " + PROJECT_ENTITY, e);
		}
	}
}
