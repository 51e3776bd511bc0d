package com.talvolin.android.util;

/**
 * Base64 for the values that go into URLs (image service paths, update tickets): the URL-safe
 * alphabet, so that the result is one path segment or query value as it is.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getUrlEncoder().encodeToString(source);
	}
}
