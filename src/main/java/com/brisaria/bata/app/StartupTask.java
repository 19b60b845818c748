/*
 * A one-shot thread that runs the app version check; start(Context) must be used so that run has a
 * context.
 */
package com.brisaria.bata.app;

import android.content.Context;

/**
 * Work done once the main activity has started, off the UI thread: the app version check.
 */
public class StartupTask extends Thread {

	private Context context;

	public void start(Context context) {
		this.context = context.getApplicationContext();
		setName("StartupTask");
		start();
	}

	@Override
	public void run() {
		new AppVersionChecker().checkAppVersion(context);
	}
}
