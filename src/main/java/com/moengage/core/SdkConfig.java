/*
 * Holds one mutable settings object per process, created on the first getConfig call. Its fields
 * are public and written directly, for example by SdkInitialiser.
 */
package com.moengage.core;

import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;

/**
 * The SDK's settings as the app gave them at start; one instance for the process.
 */
public class SdkConfig {
    private static SdkConfig instance;

    public String appId;

    /**
     * Default until replaced: level 3, output off.
     */
    public LogConfig logConfig = new LogConfig(3, false);

    public Callback callback = new Callback();

    public DataCenter dataCenter;

    public NotificationConfig notificationConfig;

    public static SdkConfig getConfig() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The app's own switch for the optional modules' callbacks (the geofence module reads it).
     */
    public static class Callback {
        /**
         * Public and true by default. It can be set directly or read through isEnabled.
         */
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
