package com.melnelor.dcc.activiti;

import javax.annotation.Resource;

import org.activiti.engine.ProcessEngine;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's core service over the embedded Activiti engine: it holds the real ProcessEngine bean
 * (processEngine, defined in activiti-context.xml on the application's database).
 */
@Service("activitiCoreService")
public class ActivitiCoreService {

	@Resource
	private ProcessEngine processEngine;

	public ProcessEngine getProcessEngine() {
		return processEngine;
	}
}
