/*
 * A checked exception carrying a message and its cause.
 */
package com.seltalix.gapi.core.exception;

public class GapiException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes the cause first, the reverse of Exception's order.
	 */
	public GapiException(Throwable cause, String message) {
		super(message, cause);
	}
}
