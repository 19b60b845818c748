/*
 * Writes one info line per event to the Android log, with the fields joined by vertical bars.
 */
package com.brisaria.bata.app;

import android.util.Log;

/**
 * Tracks a user event (category, action, label) in the device log.
 */
public class EventTracker {

	public void trackEvent(String category, String action, String label) {
		Log.i("EventTracker", category + " | " + action + " | " + label);
	}
}
