package com.melnelor.pcc.approve.exception;

import com.melnelor.bdf.util.exception.BaseException;

/**
 * Exception type for material handling failures; all constructors delegate to
 * BaseException unchanged.
 */
public class MaterialException extends BaseException {

	private static final long serialVersionUID = -3051485532128073248L;

	public MaterialException() {
	}

    public MaterialException(String message) {
        super(message);
    }

    public MaterialException(Throwable cause) {
        super(cause);
    }

    public MaterialException(String message, Throwable cause) {
        super(message, cause);
    }
}
