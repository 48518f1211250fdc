package com.melnelor.pcc.sms.service.impl;

import org.springframework.stereotype.Service;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.pcc.sms.service.SMSService;

/**
 * Stand-in for the SMS gateway: sends nothing, only logs each message it is asked to send.
 */
@Service("smsService")
public class SMSServiceImpl implements SMSService {

	@Override
	public void sendSmsWithConfByNo(String configId, Integer resourceId, Integer resourceType, String description, Integer userId, String mobilePhone) {
		// Null arguments do not fail here: String.format prints each as "null", so the log line
		// still appears.
		Loggers.info(this, String.format("SMS [%s] to mobile %s from user %s, resource %s (type %s): %s",
				configId, mobilePhone, userId, resourceId, resourceType, description));
	}

	@Override
	public void sendSmsWithConfByUser(String configId, Integer resourceId, Integer resourceType, String description, Integer userId, Integer toUserId) {
		Loggers.info(this, String.format("SMS [%s] to user %s from user %s, resource %s (type %s): %s",
				configId, toUserId, userId, resourceId, resourceType, description));
	}
}
