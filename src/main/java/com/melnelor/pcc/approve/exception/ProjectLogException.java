/*
 * Subclass of BaseException with no fields beyond its serial version; each constructor hands its
 * optional message and cause unchanged to the superclass constructor of the same shape.
 */
package com.melnelor.pcc.approve.exception;

import com.melnelor.bdf.util.exception.BaseException;

public class ProjectLogException extends BaseException {

	private static final long serialVersionUID = 922012197848494928L;

    public ProjectLogException() {
    }

    public ProjectLogException(String message) {
        super(message);
    }

    public ProjectLogException(Throwable cause) {
        super(cause);
    }

    public ProjectLogException(String message, Throwable cause) {
        super(message, cause);
    }
}
