package com.talvolin.android.rest;

/**
 * A failed call of a REST service.
 */
public class RestException extends Exception {

	public RestException(String message, Throwable cause) {
		super(message, cause);
	}

	public RestException(String message) {
		super(message);
	}
}
