package com.talvolin.commons.api;

// A server down error encountered while making an API call.

public class ApiServerDownException extends ApiException {

	/**
	 * Keeps the underlying cause alongside the message.
	 */
	public ApiServerDownException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * For a server down error with no underlying cause.
	 */
	public ApiServerDownException(String detailMessage) {
		super(detailMessage);
	}
}
