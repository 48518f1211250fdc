package com.melnelor.dap.business.service;

import com.melnelor.dap.business.entity.model.BusinessProcess;
import com.melnelor.dap.business.entity.model.BusinessProcessEntity;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the platform's business service: loads business processes from DAP_BUSINESSPROCESS.
 */
@Service("businessService")
@Transactional
public class BusinessServiceImpl implements BusinessService {

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	@Override
	public BusinessProcess getBusinessProcess(Integer businessProcessId) {
		if (businessProcessId == null) {
			return null;
		}
		return sessionFactory.getCurrentSession().get(BusinessProcessEntity.class, businessProcessId);
	}
}
