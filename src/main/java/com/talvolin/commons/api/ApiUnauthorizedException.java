package com.talvolin.commons.api;

// An unauthorized error encountered while making an API call.

public class ApiUnauthorizedException extends ApiException {

	/**
	 * Keeps the underlying cause alongside the message.
	 */
	public ApiUnauthorizedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * For an unauthorized error with no underlying cause.
	 */
	public ApiUnauthorizedException(String detailMessage) {
		super(detailMessage);
	}
}
