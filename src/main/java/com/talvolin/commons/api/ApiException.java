package com.talvolin.commons.api;

// An error encountered while making an API call; the base of the specific Api*Exception classes.

public class ApiException extends Exception {

	public ApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ApiException(String detailMessage) {
		super(detailMessage);
	}
}
