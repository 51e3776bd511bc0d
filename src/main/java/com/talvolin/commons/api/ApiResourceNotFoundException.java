package com.talvolin.commons.api;

// A resource not found error encountered while making an API call.

public class ApiResourceNotFoundException extends ApiException {

	/**
	 * Keeps the underlying cause alongside the message.
	 */
	public ApiResourceNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * For a resource not found error with no underlying cause.
	 */
	public ApiResourceNotFoundException(String detailMessage) {
		super(detailMessage);
	}
}
