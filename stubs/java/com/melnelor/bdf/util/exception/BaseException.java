package com.melnelor.bdf.util.exception;

/**
 * Stand-in for the platform's base exception: a plain unchecked exception that the project's own
 * exceptions extend and that services throw without a throws clause.
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BaseException() {
		super();
	}

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
