/*
 * Posts the push registration id together with the shared login values to the app server, off the
 * caller's thread. runAsync(String) wraps register in a Callback and hands it to
 * runAsync(Callback), which calls it with no arguments on a Needle background thread. The boolean
 * result is only logged.
 */
package com.brisaria.bata.app;

import java.net.URLEncoder;

import needle.Needle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Work off the UI thread: the push registration id, with the login details in CommonUtilities, sent
 * to the app server, and callbacks run in the background.
 */
public class ServerUtilities {

	static Logger logger = LoggerFactory.getLogger(ServerUtilities.class);

	public static void runAsync(final String regId) {
		runAsync(new Callback() {
			@Override
			public void call(Object... data) {
				register(regId);
			}
		});
	}

	public static void runAsync(final Callback callback) {
		Needle.onBackgroundThread().execute(new Runnable() {
			@Override
			public void run() {
				callback.call();
			}
		});
	}

	/** Posts the registration to SERVER_URL/register; true when the server took it. */
	static boolean register(String regId) {
		try {
			// PASS_ID is kept URL-encoded already.
			String body = "regId=" + URLEncoder.encode(regId, "UTF-8")
					+ "&userId=" + URLEncoder.encode(CommonUtilities.USER_ID, "UTF-8")
					+ "&passId=" + CommonUtilities.PASS_ID
					+ "&loginToken=" + URLEncoder.encode(CommonUtilities.loginToken, "UTF-8")
					+ "&orgz=" + URLEncoder.encode(CommonUtilities.orgz, "UTF-8")
					+ "&appVersion=" + URLEncoder.encode(CommonUtilities.APP_VERSION, "UTF-8");
			// SERVER_URL comes from AppConfig, which loads its properties on first use. post
			// returns -1 when the server cannot be reached, and the 2xx check turns that into
			// false.
			int status = PostHelper.post(AppConfig.getProperty("SERVER_URL") + "/register", body);
			logger.info("Push registration sent, server answered " + status);
			return status / 100 == 2;
		} catch (Exception e) {
			logger.error("Error while sending the push registration " + e.getMessage());
			return false;
		}
	}
}
