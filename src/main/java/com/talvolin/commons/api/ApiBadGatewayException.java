package com.talvolin.commons.api;

// A bad gateway error encountered while making an API call.

public class ApiBadGatewayException extends ApiException {

	/**
	 * Keeps the underlying cause alongside the message.
	 */
	public ApiBadGatewayException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * For a bad gateway error with no underlying cause.
	 */
	public ApiBadGatewayException(String detailMessage) {
		super(detailMessage);
	}
}
