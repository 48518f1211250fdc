package com.melnelor.pcc.approve.dto;

import java.util.Map;

/**
 * Result of retrieving a sent task: the users it was taken back from and those who had already claimed it.
 */
public class RetrievedResultDTO {

	private boolean success;
	private String message;
	private Map<String, String> retrievedUsers;
	private Map<String, String> unRetrievedUsers;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map<String, String> getRetrievedUsers() {
		return retrievedUsers;
	}

	public void setRetrievedUsers(Map<String, String> retrievedUsers) {
		this.retrievedUsers = retrievedUsers;
	}

	public Map<String, String> getUnRetrievedUsers() {
		return unRetrievedUsers;
	}

	public void setUnRetrievedUsers(Map<String, String> unRetrievedUsers) {
		this.unRetrievedUsers = unRetrievedUsers;
	}
}
