package com.talvolin.commons.api;

// A nothing to update response encountered while making an API call.

public class ApiNothingToUpdateException extends ApiException {

	/**
	 * Keeps the underlying cause alongside the message.
	 */
	public ApiNothingToUpdateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Used when there is nothing to update and no underlying cause.
	 */
	public ApiNothingToUpdateException(String detailMessage) {
		super(detailMessage);
	}
}
