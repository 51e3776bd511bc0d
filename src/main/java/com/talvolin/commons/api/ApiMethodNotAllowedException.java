package com.talvolin.commons.api;

// A method not allowed error encountered while making an API call.

public class ApiMethodNotAllowedException extends ApiException {

	/**
	 * Keeps the underlying cause alongside the message.
	 */
	public ApiMethodNotAllowedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * For a method not allowed error with no underlying cause.
	 */
	public ApiMethodNotAllowedException(String detailMessage) {
		super(detailMessage);
	}
}
