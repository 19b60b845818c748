/*
 * Reads the remote config currently held by RemoteConfigManager and copies two of its flags into a
 * FeatureStatus. Each call builds a new snapshot, so a later config change does not alter a status
 * already returned.
 */
package com.moengage.core.internal.remoteconfig;

import com.moengage.core.config.RemoteConfigManager;

/**
 * Whether the account and the device-trigger feature are allowed by the remote config in force.
 */
public final class FeatureManager {
    public static final FeatureManager instance = new FeatureManager();

    public FeatureStatus getFeatureStatus() {
        // getConfig is called once per flag, so each flag comes from whatever config is current at
        // that moment.
        return new FeatureStatus(RemoteConfigManager.instance.getConfig().isEnabled(),
                RemoteConfigManager.instance.getConfig().isDeviceTriggerEnabled());
    }

    public static final class FeatureStatus {
        private final boolean accountEnabled;
        private final boolean featureEnabled;

        FeatureStatus(boolean accountEnabled, boolean featureEnabled) {
            this.accountEnabled = accountEnabled;
            this.featureEnabled = featureEnabled;
        }

        public boolean isAccountEnabled() {
            return accountEnabled;
        }

        public boolean isFeatureEnabled() {
            return featureEnabled;
        }
    }
}
