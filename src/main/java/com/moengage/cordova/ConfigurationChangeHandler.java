/*
 * Keeps one eagerly created handler. SdkInitialiser stores the application context in it, and the
 * handler uses that context to reload the remote config when the app reports a change.
 */
package com.moengage.cordova;

import android.content.Context;

import com.moengage.core.config.RemoteConfigManager;

/**
 * The app's configuration-change hook.
 */
public class ConfigurationChangeHandler {
    private static final ConfigurationChangeHandler instance = new ConfigurationChangeHandler();

    /**
     * Package-visible so SdkInitialiser can set it; it stays null until then.
     */
    Context context;

    public static ConfigurationChangeHandler getInstance() {
        return instance;
    }

    /**
     * Re-reads the stored remote config into the config in force; does nothing before the SDK
     * started.
     */
    public void onConfigurationChanged() {
        if (context != null) {
            RemoteConfigManager.instance.loadConfig(context);
        }
    }
}
