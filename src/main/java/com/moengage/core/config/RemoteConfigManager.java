/*
 * Keeps one process-wide RemoteConfig in a static field, which starts as built-in defaults when
 * the class loads. loadConfig rebuilds it from the config JSON that SdkStateParser returns, or
 * resets it to defaults when that JSON is null or empty. getConfig hands out whatever config is
 * current, and a failure while parsing is logged and leaves the previous config in place.
 */
package com.moengage.core.config;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.storage.SdkStateParser;

import java.util.HashSet;

import org.json.JSONObject;

public final class RemoteConfigManager {
  public final static RemoteConfigManager instance;

  private static RemoteConfig config;

  static {
    // instance must be assigned before the next line, because that line calls createDefaultConfig
    // through it.
    instance = new RemoteConfigManager();
    config = instance.createDefaultConfig();
  }

  private final RemoteConfig createDefaultConfig() {
    var appState = RemoteConfigDefaults.DEFAULT_APP_STATE;
    var inAppState = RemoteConfigDefaults.DEFAULT_INAPP_STATE;
    var geofenceState = RemoteConfigDefaults.DEFAULT_GEOFENCE_STATE;
    var inState = RemoteConfigDefaults.DEFAULT_IN_STATE;
    var dataTrackingState = RemoteConfigDefaults.DEFAULT_DATA_TRACKING_STATE;
    var miPushState = RemoteConfigDefaults.DEFAULT_MI_PUSH_STATE;
    var pushFeedbackState = RemoteConfigDefaults.DEFAULT_PUSH_FEEDBACK_STATE;
    var sdkLogState = RemoteConfigDefaults.DEFAULT_SDK_LOG_STATE;
    // Four default durations are multiplied by 1000 here: the retry interval, the minimum session
    // time, the tracking sync time and the idle duration. The push flush interval, the campaign
    // expiry and the user attribute cache time are passed unscaled.
    var dataSyncRetryInterval = RemoteConfigDefaults.DEFAULT_DATA_SYNC_RETRY_INTERVAL * 1000L;
    var pushFlushInterval = RemoteConfigDefaults.DEFAULT_PUSH_FLUSH_INTERVAL;
    var eventBatchCount = RemoteConfigDefaults.DEFAULT_EVENT_BATCH_COUNT;
    var campaignIdExpiry = RemoteConfigDefaults.DEFAULT_CAMPAIGN_ID_EXPIRY;
    var minSessionTime = RemoteConfigDefaults.DEFAULT_MIN_SESSION_TIME * 1000L;
    var blockedEvents = new HashSet<String>(RemoteConfigDefaults.DEFAULT_BLOCKED_EVENTS);
    var userAttrCacheTime = RemoteConfigDefaults.DEFAULT_USER_ATTRIBUTE_CACHE_TIME;
    var filteredEvents = new HashSet<String>(RemoteConfigDefaults.DEFAULT_FILTERED_EVENTS);
    var dataTrackingSyncTime = RemoteConfigDefaults.DEFAULT_DATA_TRACKING_SYNC_TIME * 1000L;
    var sessionIdleDuration = RemoteConfigDefaults.DEFAULT_SESSION_IDLE_DURATION * 1000L;
    var encryptionKey = RemoteConfigDefaults.DEFAULT_DATA_ENCRYPTION_KEY;
    // Every set starts empty apart from the default blocked and filtered events, the log level is
    // 0, and the campaign state and inStState are false.
    return new RemoteConfig(appState, inAppState, geofenceState, inState, dataTrackingState, miPushState, pushFeedbackState, sdkLogState, dataSyncRetryInterval, pushFlushInterval, eventBatchCount, campaignIdExpiry, minSessionTime, new HashSet<String>(), blockedEvents, userAttrCacheTime, filteredEvents, new HashSet<String>(), dataTrackingSyncTime, sessionIdleDuration, new HashSet<String>(), encryptionKey, 0, new HashSet<String>(), false, false, new HashSet<String>());
  }

  private RemoteConfigManager() {
  }

  public final RemoteConfig getConfig() {
    return config;
  }

  public final void loadConfig(Context context) {
    try {
      var configJson = SdkStateParser.instance.parse(context, SdkConfig.getConfig()).getConfigJson();
      // An empty or absent stored config resets to defaults instead of keeping the last loaded
      // one.
      if (configJson != null && configJson.length() != 0) {
        var parser = new ConfigPayloadParser();
        config = parser.toRemoteConfig(parser.parseConfig(new JSONObject(configJson)));
      } else {
        config = createDefaultConfig();
      }
    } catch (Exception e) {
      MoEngageLogger.error("Core_RConfigManager loadConfig() : ", e);
    }
  }
}
