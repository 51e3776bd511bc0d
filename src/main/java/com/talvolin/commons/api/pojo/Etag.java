package com.talvolin.commons.api.pojo;

/**
 * The ETag of one API resource, with the key under which it is stored.
 */
public class Etag {

	private String key;
	private String value;

	public Etag(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
