package com.talvolin.commons.view;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
