/*
 * An immutable carrier for every value read from the config JSON before conversion. The eight
 * feature states, the campaign state, inStState and the log level are strings, times and counts
 * are numbers, and lists are sets. Each getter returns its field unchanged, and nothing here
 * checks or defaults a value, so nulls and odd text pass through to whoever converts it.
 */
package com.moengage.core.internal.model;

import java.util.Set;

/**
 * The config JSON's values as read, states still as "allowed"/"blocked" text.
 */
public final class ParsedConfig {
    /**
     * The states are strings here, whereas RemoteConfig takes booleans under the same names, so a
     * converter must map each text to true or false.
     */
    private final String appState;
    private final String inAppState;
    private final String geofenceState;
    private final String inState;
    private final String dataTrackingState;
    private final String miPushState;
    private final String pushFeedbackState;
    private final String sdkLogState;
    private final long dataSyncRetryInterval;
    private final long pushFlushInterval;
    /**
     * The only int. The other numbers are longs, matching RemoteConfig's int eventBatchCount and
     * long times.
     */
    private final int eventBatchCount;
    private final long campaignIdExpiry;
    private final long minSessionTime;
    /**
     * Sets are kept as passed, not copied, and the getters return the same sets.
     */
    private final Set<String> blockedEvents;
    /**
     * Named filterEvents here but filteredEvents in RemoteConfig's constructor.
     */
    private final Set<String> filterEvents;
    private final long userAttrCacheTime;
    private final Set<String> dataTrackingWhitelistEvents;
    private final Set<String> blockedUserIds;
    private final long dataTrackingSyncTime;
    private final long sessionIdleDuration;
    private final Set<String> sourceExtensions;
    private final String encryptionKey;
    /**
     * Text here, while RemoteConfig takes an int logLevel, so it must be parsed during conversion.
     */
    private final String logLevel;
    private final Set<String> blockedUserAttributes;
    private final String campaignState;
    private final String inStState;
    private final Set<String> ptWhitelistOrigins;

    /**
     * The first thirteen arguments are in the same order as RemoteConfig's. After minSessionTime,
     * this order is blockedEvents, filterEvents, userAttrCacheTime, dataTrackingWhitelistEvents,
     * while RemoteConfig's is dataTrackingWhitelistEvents, blockedEvents, userAttrCacheTime,
     * filteredEvents. From blockedUserIds to ptWhitelistOrigins both agree again, so values must
     * be moved by name, not position.
     */
    public ParsedConfig(String appState, String inAppState, String geofenceState, String inState, String dataTrackingState, String miPushState, String pushFeedbackState, String sdkLogState, long dataSyncRetryInterval, long pushFlushInterval, int eventBatchCount, long campaignIdExpiry, long minSessionTime, Set<String> blockedEvents, Set<String> filterEvents, long userAttrCacheTime, Set<String> dataTrackingWhitelistEvents, Set<String> blockedUserIds, long dataTrackingSyncTime, long sessionIdleDuration, Set<String> sourceExtensions, String encryptionKey, String logLevel, Set<String> blockedUserAttributes, String campaignState, String inStState, Set<String> ptWhitelistOrigins) {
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
        this.blockedEvents = blockedEvents;
        this.filterEvents = filterEvents;
        this.userAttrCacheTime = userAttrCacheTime;
        this.dataTrackingWhitelistEvents = dataTrackingWhitelistEvents;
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

    public String getAppState() {
        return appState;
    }

    public String getInAppState() {
        return inAppState;
    }

    public String getGeofenceState() {
        return geofenceState;
    }

    public String getInState() {
        return inState;
    }

    public String getDataTrackingState() {
        return dataTrackingState;
    }

    public String getMiPushState() {
        return miPushState;
    }

    public String getPushFeedbackState() {
        return pushFeedbackState;
    }

    public String getSdkLogState() {
        return sdkLogState;
    }

    public long getDataSyncRetryInterval() {
        return dataSyncRetryInterval;
    }

    public long getPushFlushInterval() {
        return pushFlushInterval;
    }

    public int getEventBatchCount() {
        return eventBatchCount;
    }

    public long getCampaignIdExpiry() {
        return campaignIdExpiry;
    }

    public long getMinSessionTime() {
        return minSessionTime;
    }

    public Set<String> getBlockedEvents() {
        return blockedEvents;
    }

    public Set<String> getFilterEvents() {
        return filterEvents;
    }

    public long getUserAttrCacheTime() {
        return userAttrCacheTime;
    }

    public Set<String> getDataTrackingWhitelistEvents() {
        return dataTrackingWhitelistEvents;
    }

    public Set<String> getBlockedUserIds() {
        return blockedUserIds;
    }

    public long getDataTrackingSyncTime() {
        return dataTrackingSyncTime;
    }

    public long getSessionIdleDuration() {
        return sessionIdleDuration;
    }

    public Set<String> getSourceExtensions() {
        return sourceExtensions;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public Set<String> getBlockedUserAttributes() {
        return blockedUserAttributes;
    }

    public String getCampaignState() {
        return campaignState;
    }

    public String getInStState() {
        return inStState;
    }

    public Set<String> getPtWhitelistOrigins() {
        return ptWhitelistOrigins;
    }
}
