package com.melnelor.dcc.bpm.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Stand-in wiring of the BPM client beans: the token operation service is looked up both as
 * bpmTokenOperationService and as bpmTokenOperation.
 */
@Configuration(proxyBeanMethods = false)
public class BpmServiceConfig {

	@Bean(name = { "bpmTokenOperationService", "bpmTokenOperation" })
	public BpmTokenOperationService bpmTokenOperationService() {
		return new BpmTokenOperationService();
	}
}
