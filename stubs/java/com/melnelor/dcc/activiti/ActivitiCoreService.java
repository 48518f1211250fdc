package com.melnelor.dcc.activiti;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's core service over the embedded Activiti engine (bean processEngine,
 * defined in activiti-context.xml on the application's database). ProjectActivitiServiceImpl takes it
 * but calls none of its members.
 */
@Service("activitiCoreService")
public class ActivitiCoreService {
}
