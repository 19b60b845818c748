/*
 * Gets a push token once and caches it in private preferences. register answers from the cache on
 * the caller's thread. Otherwise it starts a thread that asks Firebase and, on a non-empty token,
 * stores the token and calls the listener on that thread. The listener is told whether the token
 * is new.
 */
package com.brisaria.bata.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Push registration: the token for the sender id comes from Firebase Instance ID and is kept; a kept
 * token is handed on at once as an old registration, a new one when Firebase answers.
 */
public class GcmRegistrar {

	private static Logger logger = LoggerFactory.getLogger(GcmRegistrar.class);
	static final String PREFS_NAME = "GCM_REGISTRATION";
	static final String PROPERTY_REG_ID = "registration_id";

	public interface RegistrationListener {
		void onRegistered(String regId, boolean isNewRegistration);
	}

	private final Context context;
	private final String senderId;

	public GcmRegistrar(Context context, String senderId) {
		// Keeps the application context, so neither the registrar nor its thread holds on to a
		// shorter-lived caller such as an activity.
		this.context = context.getApplicationContext();
		this.senderId = senderId;
	}

	public void registerListener(RegistrationListener listener) {
		register(listener);
	}

	public void register(final RegistrationListener listener) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String regId = prefs.getString(PROPERTY_REG_ID, "");
		if (!regId.isEmpty()) {
			listener.onRegistered(regId, false);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// blocks until Firebase answers; fails where Google Play services is missing
					String token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
					if (token != null && !token.isEmpty()) {
						// The token is stored before the listener runs. A null or empty token, or
						// an exception, leaves the cache empty and never calls the listener.
						prefs.edit().putString(PROPERTY_REG_ID, token).commit();
						listener.onRegistered(token, true);
					}
				} catch (Exception e) {
					logger.error("Push registration failed : ", e);
				}
			}
		}, "GcmRegistrar").start();
	}
}
