package com.moengage.core.config;

import java.util.Set;

/**
 * The remote config in force; isReady is the geofence state, the data-tracking state (d_t) is the
 * device-trigger feature's.
 */
public final class ChangelessTablesConfig implements com.moengage.core.internal.config.ChangelessTablesConfig {
    private final boolean appState;
    private final boolean inAppState;
    private final boolean geofenceState;
    private final boolean inState;
    private final boolean dataTrackingState;
    private final boolean miPushState;
    private final boolean pushFeedbackState;
    private final boolean sdkLogState;
    private final long dataSyncRetryInterval;
    private final long pushFlushInterval;
    private final int eventBatchCount;
    private final long campaignIdExpiry;
    private final long minSessionTime;
    private final Set<String> dataTrackingWhitelistEvents;
    private final Set<String> blockedEvents;
    private final long userAttrCacheTime;
    private final Set<String> filteredEvents;
    private final Set<String> blockedUserIds;
    private final long dataTrackingSyncTime;
    private final long sessionIdleDuration;
    private final Set<String> sourceExtensions;
    private final String encryptionKey;
    private final int logLevel;
    private final Set<String> blockedUserAttributes;
    private final boolean campaignState;
    private final boolean inStState;
    private final Set<String> ptWhitelistOrigins;

    public ChangelessTablesConfig(boolean appState, boolean inAppState, boolean geofenceState, boolean inState, boolean dataTrackingState, boolean miPushState, boolean pushFeedbackState, boolean sdkLogState, long dataSyncRetryInterval, long pushFlushInterval, int eventBatchCount, long campaignIdExpiry, long minSessionTime, Set<String> dataTrackingWhitelistEvents, Set<String> blockedEvents, long userAttrCacheTime, Set<String> filteredEvents, Set<String> blockedUserIds, long dataTrackingSyncTime, long sessionIdleDuration, Set<String> sourceExtensions, String encryptionKey, int logLevel, Set<String> blockedUserAttributes, boolean campaignState, boolean inStState, Set<String> ptWhitelistOrigins) {
        this.appState = appState;
        this.inAppState = inAppState;
        this.geofenceState = geofenceState;
        this.inState = inState;
        this.dataTrackingState = dataTrackingState;
        this.miPushState = miPushState;
        this.pushFeedbackState = pushFeedbackState;
        this.sdkLogState = sdkLogState;
        this.dataSyncRetryInterval = dataSyncRetryInterval;
        this.pushFlushInterval = pushFlushInterval;
        this.eventBatchCount = eventBatchCount;
        this.campaignIdExpiry = campaignIdExpiry;
        this.minSessionTime = minSessionTime;
        this.dataTrackingWhitelistEvents = dataTrackingWhitelistEvents;
        this.blockedEvents = blockedEvents;
        this.userAttrCacheTime = userAttrCacheTime;
        this.filteredEvents = filteredEvents;
        this.blockedUserIds = blockedUserIds;
        this.dataTrackingSyncTime = dataTrackingSyncTime;
        this.sessionIdleDuration = sessionIdleDuration;
        this.sourceExtensions = sourceExtensions;
        this.encryptionKey = encryptionKey;
        this.logLevel = logLevel;
        this.blockedUserAttributes = blockedUserAttributes;
        this.campaignState = campaignState;
        this.inStState = inStState;
        this.ptWhitelistOrigins = ptWhitelistOrigins;
    }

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
