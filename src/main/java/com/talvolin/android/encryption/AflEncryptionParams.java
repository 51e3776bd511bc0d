/*
 * Mutable holder for a public name, a key string and a skip count. The key and count are the same
 * kinds of values that RC4OutputStreamV2 takes as key and skipcount.
 */
package com.talvolin.android.encryption;

public class AflEncryptionParams {
	
	private String publicName;
	private String key;
	/**
	 * Zero or a negative value means no keystream bytes are discarded when used as
	 * RC4OutputStreamV2's skipcount.
	 */
	private int skipCount;
	
	public AflEncryptionParams(String publicName, String key, int skipCount) {
		this.publicName = publicName;
		this.key = key;
		this.skipCount = skipCount;
	}

	public String getPublicName() {
		return publicName;
	}

	public void setPublicName(String publicName) {
		this.publicName = publicName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getSkipCount() {
		return skipCount;
	}

	public void setSkipCount(int skipCount) {
		this.skipCount = skipCount;
	}

}
