package com.dalrorix.applock;

/**
 * Application wide constants.
 */
public class Constants {
	/** this application's own package */
	public static final String PACKAGE_NAME = "com.dalrorix.applock";
	/** The store's licence key for the in-app billing; no key is made here. */
	public static final String base64EncodedPublicKey = "";
}
