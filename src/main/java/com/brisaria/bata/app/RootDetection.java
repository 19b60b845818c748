/*
 * Reports root when the build tags contain test-keys or any listed su path exists, returning true
 * at the first hit.
 */
package com.brisaria.bata.app;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a build signed with test keys, or an su binary in one of the
 * usual places.
 */
public class RootDetection {

	static String[] suPaths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

	public boolean isRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : suPaths) {
			// The file is only checked for presence, never run.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
