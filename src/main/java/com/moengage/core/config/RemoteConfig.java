/*
 * Holds the remote-config values this program uses, fixed at construction and read through boolean
 * and numeric getters. SdkInitialiser gets an instance from RemoteConfigManager and reads the
 * SDK-log switch and level to set up batch logging.
 */
package com.moengage.core.config;

import java.util.Set;

/**
 * The remote config in force; isReady is the geofence state, the data-tracking state (d_t) is the
 * device-trigger feature's.
 */
public final class RemoteConfig {
    private final boolean appState;
    private final boolean inAppState;
    private final boolean geofenceState;
    private final boolean dataTrackingState;
    private final boolean sdkLogState;
    private final int eventBatchCount;
    private final long minSessionTime;
    private final Set<String> blockedEvents;
    private final int logLevel;

    /**
     * Keeps the values this program reads; the others are taken and left.
     */
    public RemoteConfig(boolean appState, boolean inAppState, boolean geofenceState, boolean inState, boolean dataTrackingState, boolean miPushState, boolean pushFeedbackState, boolean sdkLogState, long dataSyncRetryInterval, long pushFlushInterval, int eventBatchCount, long campaignIdExpiry, long minSessionTime, Set<String> dataTrackingWhitelistEvents, Set<String> blockedEvents, long userAttrCacheTime, Set<String> filteredEvents, Set<String> blockedUserIds, long dataTrackingSyncTime, long sessionIdleDuration, Set<String> sourceExtensions, String encryptionKey, int logLevel, Set<String> blockedUserAttributes, boolean campaignState, boolean inStState, Set<String> ptWhitelistOrigins) {
        // The 27 arguments are positional, and many neighbours share a type, so callers must match
        // them by position. For example, the eleventh is eventBatchCount, the thirteenth
        // minSessionTime and the twenty-third logLevel.
        this.appState = appState;
        this.inAppState = inAppState;
        this.geofenceState = geofenceState;
        this.dataTrackingState = dataTrackingState;
        this.sdkLogState = sdkLogState;
        this.eventBatchCount = eventBatchCount;
        this.minSessionTime = minSessionTime;
        // The set is kept as passed, not copied, and getBlockedEvents returns that same set.
        this.blockedEvents = blockedEvents;
        this.logLevel = logLevel;
    }

    /**
     * The first constructor argument, the app-wide switch.
     */
    public boolean isEnabled() {
        return appState;
    }

    public boolean isInAppEnabled() {
        return inAppState;
    }

    public boolean isReady() {
        return geofenceState;
    }

    public boolean isDeviceTriggerEnabled() {
        return dataTrackingState;
    }

    /**
     * SdkInitialiser passes this and getLogLevel to the batch log printer.
     */
    public boolean isSdkLogEnabled() {
        return sdkLogState;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public int getEventBatchCount() {
        return eventBatchCount;
    }

    public long getMinSessionTime() {
        return minSessionTime;
    }

    public Set<String> getBlockedEvents() {
        return blockedEvents;
    }
}
