package com.talvolin.commons.api;

// A payload error encountered while making an API call.

public class ApiPayLoadException extends ApiException {

	/**
	 * Keeps the underlying cause alongside the message.
	 */
	public ApiPayLoadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * For a payload error with no underlying cause.
	 */
	public ApiPayLoadException(String detailMessage) {
		super(detailMessage);
	}
}
