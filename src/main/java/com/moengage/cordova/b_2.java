package com.moengage.cordova;

import android.content.Context;

import com.moengage.core.config.RemoteConfigManager;

/**
 * The app's configuration-change hook.
 */
public class b_2 {
    private static final b_2 instance = new b_2();

    Context context;

    public static b_2 a() {
        return instance;
    }

    /**
     * Re-reads the stored remote config into the config in force; does nothing before the SDK
     * started.
     */
    public void b() {
        if (context != null) {
            RemoteConfigManager.instance.loadConfig(context);
        }
    }
}
