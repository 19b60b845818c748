/*
 * Reads the opt-out flag through a new PrefsStore on each call and wraps it as a Status holding
 * Settings; nothing is cached, so every call sees the current stored value.
 */
package com.moengage.core.internal.storage;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.storage.prefs.PrefsStore;

/**
 * The user's data-tracking status as kept in the SDK's preferences.
 */
public final class StorageProvider {
    public static final StorageProvider helper = new StorageProvider();

    /** True once the user opted out of data tracking. */
    public static final String KEY_OPT_OUT = "is_opted_out";

    public Status getStatus(Context context, SdkConfig sdkConfig) {
        // A missing flag reads as false, so a user counts as opted in until the flag is stored as
        // true.
        return new Status(new Settings(new PrefsStore(context, sdkConfig).getBoolean(KEY_OPT_OUT, false)));
    }

    public static final class Status {
        private final Settings settings;

        Status(Settings settings) {
            this.settings = settings;
        }

        public Settings getSettings() {
            return settings;
        }
    }

    public static final class Settings {
        public final boolean isOptedOut;

        Settings(boolean isOptedOut) {
            this.isOptedOut = isOptedOut;
        }
    }
}
