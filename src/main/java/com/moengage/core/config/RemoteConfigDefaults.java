/*
 * Default values named after RemoteConfig's constructor arguments; nothing here builds a config
 * from them.
 */
package com.moengage.core.config;

import java.util.Collections;
import java.util.Set;

/**
 * The remote config's defaults; times in seconds.
 */
public final class RemoteConfigDefaults {
    public static final boolean DEFAULT_APP_STATE = true;
    public static final boolean DEFAULT_INAPP_STATE = true;
    public static final boolean DEFAULT_GEOFENCE_STATE = true;
    public static final boolean DEFAULT_IN_STATE = false;
    public static final boolean DEFAULT_DATA_TRACKING_STATE = false;
    public static final boolean DEFAULT_MI_PUSH_STATE = false;
    public static final boolean DEFAULT_PUSH_FEEDBACK_STATE = true;
    public static final boolean DEFAULT_SDK_LOG_STATE = false;
    /**
     * 180 s is three minutes.
     */
    public static final long DEFAULT_DATA_SYNC_RETRY_INTERVAL = 180;
    /**
     * 3600 s is one hour. The same value serves as the user-attribute cache time and the
     * data-tracking sync time.
     */
    public static final long DEFAULT_PUSH_FLUSH_INTERVAL = 3600;
    public static final int DEFAULT_EVENT_BATCH_COUNT = 30;
    /**
     * 86400 s is one day.
     */
    public static final long DEFAULT_CAMPAIGN_ID_EXPIRY = 86400;
    public static final long DEFAULT_MIN_SESSION_TIME = 30;
    /**
     * Shared immutable empty sets from Collections.emptySet; adding to them throws
     * UnsupportedOperationException.
     */
    public static final Set<String> DEFAULT_BLOCKED_EVENTS = Collections.emptySet();
    public static final long DEFAULT_USER_ATTRIBUTE_CACHE_TIME = 3600;
    public static final Set<String> DEFAULT_FILTERED_EVENTS = Collections.emptySet();
    public static final long DEFAULT_DATA_TRACKING_SYNC_TIME = 3600;
    /**
     * 1800 s is thirty minutes.
     */
    public static final long DEFAULT_SESSION_IDLE_DURATION = 1800;
    public static final String DEFAULT_DATA_ENCRYPTION_KEY = "";
}
