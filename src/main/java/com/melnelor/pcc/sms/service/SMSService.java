package com.melnelor.pcc.sms.service;

/**
 * Sends short messages made from an SMS configuration (configId names the message template)
 * about a resource, e.g. a project.
 */
public interface SMSService {

	/**
	 * Sends the message to a mobile phone number.
	 * @param configId SMS configuration (message template)
	 * @param resourceId id of the resource, e.g. the project id
	 * @param resourceType ResourceType value of the resource
	 * @param description text filled into the message
	 * @param userId id of the sending user
	 * @param mobilePhone number to send to
	 */
	void sendSmsWithConfByNo(String configId, Integer resourceId, Integer resourceType, String description, Integer userId, String mobilePhone);

	/**
	 * Sends the message to a user.
	 * @param configId SMS configuration (message template)
	 * @param resourceId id of the resource, e.g. the project id
	 * @param resourceType ResourceType value of the resource
	 * @param description text filled into the message
	 * @param userId id of the sending user
	 * @param toUserId id of the receiving user
	 */
	void sendSmsWithConfByUser(String configId, Integer resourceId, Integer resourceType, String description, Integer userId, Integer toUserId);
}
