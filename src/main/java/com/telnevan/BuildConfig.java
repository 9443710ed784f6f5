package com.telnevan;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
