/*
 * Singleton facade that loads an in-app handler by class name on first use and forwards SDK and
 * activity events to it. If the class is absent, the handler field stays null and every method
 * returns early, with getInAppMessage giving null. App open, close and logout only require a
 * loaded handler. Initialise, activity start and stop, and state saving must also pass
 * canShowInApp, which reads the stored opt-out status and the remote config on each call.
 */
package com.moengage.core.inapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.RemoteConfigManager;
import com.moengage.core.config.RemoteConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.model.InAppMessage;
import com.moengage.core.internal.model.InAppRequest;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.internal.storage.StorageProvider;

public class InAppManager {
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * manager.
	 */
	private static volatile InAppManager  instance;

	private InAppHandler inAppHandler;

	private InAppManager() {
		loadHandler();
	}

	public static InAppManager getInstance() {
		if (instance == null) {
			synchronized (InAppManager.class) {
				if (instance == null) {
					instance = new InAppManager();
				}
			}
		}
		return instance;
	}

	public InAppMessage getInAppMessage(InAppRequest inAppRequest) {
		if (inAppHandler == null) {
			return null;
		}
		return inAppHandler.showInApp(inAppRequest);
	}

	/**
	 * Reports only whether the implementation class was loaded; it does not check opt-out or
	 * remote config.
	 */
	public boolean isInAppAvailable(){
		return inAppHandler != null;
	}
	public void onAppClose(Context context) {
		if (inAppHandler == null) {
			return;
		}
		inAppHandler.onAppClose(context);
	}
	public void onAppOpen(Context context) {
		if (inAppHandler == null) {
			return;
		}
		inAppHandler.onAppOpen(context);
	}
	public void onLogout(Context context) {
		if (inAppHandler == null) {
			return;
		}
		inAppHandler.onLogout(context);
	}

	private void loadHandler() {
		try {
			String className = "com.moengage.inapp.internal.InAppHandlerImpl";
			// Needs a public no-argument constructor; any failure to find, create or cast the
			// class is caught below and leaves the handler null.
			inAppHandler = (InAppHandler) Class.forName(className).newInstance();
			MoEngageLogger.verbose("Core_InAppManager loadInAppHandler InApp Module present");
		} catch (Exception e) {
			MoEngageLogger.verbose("Core_InAppManager loadInAppHandler : InApp Module not present ");
		}
	}
	/**
	 * True only when the module is loaded, the user has not opted out, and both in-app and the SDK
	 * are enabled in the remote config.
	 */
	private boolean canShowInApp(Context context) {
		// Read once so both remote flags below come from the same config object.
		RemoteConfig rootConfig = RemoteConfigManager.instance.getConfig();

		return  inAppHandler != null
				&& !StorageProvider.helper.getStatus(context, SdkConfig.getConfig())
				.getSettings()
				.isOptedOut
				&& rootConfig.isInAppEnabled()
				&& rootConfig.isEnabled();
	}

	public void onActivityStopped(Activity activity) {
		if (!canShowInApp(activity.getApplicationContext())) {
			return;
		}
		inAppHandler.onActivityStopped(activity);
	}
	public void onActivityStarted(Activity activity) {
		if (!canShowInApp(activity.getApplicationContext())) {
			return;
		}
		inAppHandler.onActivityStarted(activity);
	}

	public void onSaveInstanceState(Context context, Bundle bundle) {

		if (!canShowInApp(context)) {
			return;
		}
		inAppHandler.onSaveInstanceState(context, bundle);
	}
	public void initialise(Context context, SdkInstance sdkInstance) {

		if (!canShowInApp(context)) {
			return;
		}
		inAppHandler.initialise(context, sdkInstance);
	}
}
