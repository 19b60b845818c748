/*
 * Builds a ConfigStore from the global SdkConfig. The SDK-enabled flag is read once at
 * construction through SdkStateParser, while the push opt-out flag is read from preferences on
 * every isPushOptedOut call. A store kept around can therefore report an outdated enabled flag but
 * always a current opt-out.
 */
package com.moengage.firebase.internal;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.storage.SdkStateParser;
import com.moengage.core.storage.prefs.PrefsStore;

/**
 * The SDK state the push module checks: whether the SDK is enabled and whether the user opted out
 * of push, as the SDK's preferences keep them.
 */
public final class ConfigStoreProvider {
    /** True once the user opted out of push notifications. */
    public static final String KEY_PUSH_OPTED_OUT = "push_opted_out";

    /**
     * Private because only the static factory is used.
     */
    private ConfigStoreProvider() {
    }

    public static ConfigStore getConfigStore(Context context) {
        return new ConfigStore(context, SdkConfig.getConfig());
    }

    public static final class ConfigStore {
        public final Settings settings;
        private final PrefsStore prefs;

        ConfigStore(Context context, SdkConfig sdkConfig) {
            prefs = new PrefsStore(context, sdkConfig);
            settings = new Settings(SdkStateParser.instance.parse(context, sdkConfig).getState().isEnabled());
        }

        public boolean isPushOptedOut() {
            // A missing flag reads as false, so the user counts as not opted out until the flag is
            // stored as true.
            return prefs.getBoolean(KEY_PUSH_OPTED_OUT, false);
        }
    }

    public static final class Settings {
        public final boolean isSdkEnabled;

        Settings(boolean isSdkEnabled) {
            this.isSdkEnabled = isSdkEnabled;
        }
    }
}
