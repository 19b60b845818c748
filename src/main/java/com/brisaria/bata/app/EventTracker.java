package com.brisaria.bata.app;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks a user event (category, action, label) in the app's log.
 */
public class EventTracker {

	private static Logger logger = LoggerFactory.getLogger(EventTracker.class);

	public void trackEvent(String category, String action, String label) {
		logger.info("Event : " + category + " | " + action + " | " + label);
	}
}
