/*
 * Lazily creates one process-wide manager that tries to load a geofence handler by class name and
 * forwards app open and close events to it. If the class cannot be loaded, the handler stays null
 * and both events are skipped. Closing needs only a loaded handler, while opening goes through
 * getHandler.
 */
package com.moengage.core.geofence;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.RemoteConfigManager;
import com.moengage.core.logger.MoEngageLogger;

public final class GeofenceManager {
	private static volatile GeofenceManager instance;
	private GeofenceHandler handler;

	private GeofenceManager() {
		createHandler();
	}

	public static GeofenceManager getInstance() {
		if (instance == null) {
			synchronized (GeofenceManager.class) {
				if (instance == null) {
					instance = new GeofenceManager();
				}
			}
		}
		return instance;
	}

	private void createHandler() {
		try {
			String className = "com.moengage.geofence.internal.GeofenceHandlerImpl";
			handler = (GeofenceHandler) Class.forName(className).newInstance();
		} catch (Exception e) {
			MoEngageLogger.verbose("Core_GeoManager loadHandler() : Geofence module not found.");
		}
	}

	public GeofenceHandler getHandler(Context context) {
		// A null context yields null before any config is read; after that, the handler is
		// returned only when both remote flags and the callback flag are set.
		if (context == null) {
			return null;
		}

		if (RemoteConfigManager.instance.getConfig().isEnabled()
				&& RemoteConfigManager.instance.getConfig().isReady()
				&& SdkConfig.getConfig().callback.isEnabled()) {
			return handler;
		} else {
			return null;
		}
	}

	public void onAppClose(Context context) {
		if (handler == null) {
			return;
		}

		handler.onAppClose(context);
	}

	public void onAppOpen(Context context) {
		GeofenceHandler geofence = getHandler(context);
		if (geofence == null) {
			return;
		}

		geofence.onAppOpen(context);
	}
}
