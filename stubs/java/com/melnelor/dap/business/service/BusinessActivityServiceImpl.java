package com.melnelor.dap.business.service;

import com.melnelor.dap.business.entity.model.BusinessActivity;
import com.melnelor.dap.business.entity.model.BusinessActivityEntity;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the platform's business activity service: loads activities from DAP_BUSINESSACTIVITY.
 */
@Service("businessActivityService")
@Transactional
public class BusinessActivityServiceImpl implements BusinessActivityService {

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	@Override
	public BusinessActivity getBusinessActivity(Integer businessProcessId, Integer processRevisionId, String activityId) {
		List<BusinessActivityEntity> list = sessionFactory.getCurrentSession()
				.createQuery("from BusinessActivityEntity where businessProcessId = :businessProcessId"
						+ " and processRevisionId = :processRevisionId and wfActivityId = :activityId order by id", BusinessActivityEntity.class)
				.setParameter("businessProcessId", businessProcessId)
				.setParameter("processRevisionId", processRevisionId)
				.setParameter("activityId", activityId)
				.list();
		return list.isEmpty() ? null : list.get(0);
	}
}
