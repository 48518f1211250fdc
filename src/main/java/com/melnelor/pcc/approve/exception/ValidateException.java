package com.melnelor.pcc.approve.exception;

import com.melnelor.bdf.util.exception.BaseException;

/**
 * Exception type for a material operation that a validator refused.
 */
public class ValidateException extends BaseException {

	private static final long serialVersionUID = -6402571954218640915L;

	public ValidateException(String message) {
		super(message);
	}
}
