/*
 * Computes one UUID per install and caches it both in a static field and in private preferences.
 * The first constructor call decides it: a stored value wins, otherwise a name-based UUID from
 * ANDROID_ID is used, otherwise a random one. Later constructions change nothing.
 */
package com.brisaria.bata.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A stable id of this device: derived from ANDROID_ID, or a random one when that is missing; kept
 * in the app's preferences once made.
 */
public class DeviceIdentifier {

	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static UUID uuid;

	public DeviceIdentifier(Context context) {
		synchronized (DeviceIdentifier.class) {
			if (uuid == null) {
				SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
				String id = prefs.getString(PREFS_DEVICE_ID, null);
				if (id != null) {
					uuid = UUID.fromString(id);
				} else {
					String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					// nameUUIDFromBytes is deterministic, so the same ANDROID_ID always gives the
					// same UUID.
					uuid = androidId == null || androidId.isEmpty()
							? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
					prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
				}
			}
		}
	}

	public UUID getUuid() {
		return uuid;
	}
}
