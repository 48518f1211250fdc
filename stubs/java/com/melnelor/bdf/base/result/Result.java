package com.melnelor.bdf.base.result;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Stand-in for the platform's JSON response envelope that controllers return:
 * {"success":true,"code":200,"message":"操作成功","data":...}; a failure has success false,
 * code 500 and the reason in message.
 */
@JsonPropertyOrder({ "success", "code", "message", "data" })
public class Result {

	public static final int CODE_SUCCESS = 200;

	public static final int CODE_FAIL = 500;

	public static final String MESSAGE_SUCCESS = "操作成功";

	public static final String MESSAGE_FAIL = "操作失败";

	private boolean success;

	private int code;

	private String message;

	private Object data;

	public Result() {
	}

	public Result(boolean success, String message, Object data) {
		this.success = success;
		this.code = success ? CODE_SUCCESS : CODE_FAIL;
		this.message = message;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
