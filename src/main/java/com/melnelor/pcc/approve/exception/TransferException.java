package com.melnelor.pcc.approve.exception;

import com.melnelor.bdf.util.exception.BaseException;

/**
 * Exception type for failures while moving material files to or from the file store.
 */
public class TransferException extends BaseException {

	private static final long serialVersionUID = 4528176450915379371L;

	public TransferException(String message, Throwable cause) {
		super(message, cause);
	}
}
