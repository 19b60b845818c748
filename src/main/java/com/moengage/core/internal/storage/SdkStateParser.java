/*
 * Reads two preference values through a new PrefsStore on every parse call and wraps them in a
 * Result: an SdkState holding the enabled flag, plus the raw config JSON text. Nothing is cached,
 * so each call reflects what the preferences hold at that moment. SdkStore and ConfigStoreProvider
 * both take the enabled flag from here.
 */
package com.moengage.core.internal.storage;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.utils.MoEUtils;
import com.moengage.core.storage.prefs.PrefsStore;

/**
 * Reads the SDK state kept in the SDK's preferences: whether the SDK is enabled and the last
 * stored remote config JSON.
 */
public final class SdkStateParser {
    public static final SdkStateParser instance = new SdkStateParser();

    /** The remote config JSON as the data centre last sent it. */
    public static final String KEY_REMOTE_CONFIG = "remote_configuration";
    /** False once the data centre disabled the SDK for this device. */
    public static final String KEY_SDK_ENABLED = "sdk_enabled";

    /**
     * Private so the shared instance is the only one.
     */
    private SdkStateParser() {
    }

    public Result parse(Context context, SdkConfig sdkConfig) {
        PrefsStore prefs = new PrefsStore(context, sdkConfig);
        // A missing enabled flag defaults to true, so a device counts as enabled until the flag is
        // stored as false; a missing config gives null.
        return new Result(new SdkState(prefs.getBoolean(KEY_SDK_ENABLED, true)), prefs.getString(KEY_REMOTE_CONFIG, null));
    }

    public static final class SdkState {
        private final boolean enabled;

        SdkState(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static final class Result {
        private final SdkState state;
        private final String configJson;

        Result(SdkState state, String configJson) {
            this.state = state;
            this.configJson = configJson;
        }

        public SdkState getState() {
            return state;
        }

        public String getConfigJson() {
            return configJson;
        }

        /**
         * A stored config must be loaded into the config in force.
         */
        public boolean shouldLoadConfig() {
            // MoEUtils.isEmpty trims first, so null, empty or whitespace-only JSON, e.g. "  ",
            // gives false.
            return !MoEUtils.isEmpty(configJson);
        }
    }
}
