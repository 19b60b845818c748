/*
 * Static, mutable login and version values, shared app-wide, that start empty and are read when
 * the registration is sent.
 */
package com.brisaria.bata.app;

/**
 * The login details and app version that go with the push registration id to the app server.
 */
public class CommonUtilities {
	public static String USER_ID = "";
	public static String PASS_ID = "";
	public static String loginToken = "";
	public static String orgz = "";
	public static String APP_VERSION = "";
}
