/*
 * Converts config JSON in two passes. parseConfig copies each short-keyed field, or a default when
 * the key is missing, into a ParsedConfig of raw strings, numbers and sets, and toRemoteConfig
 * turns those into typed RemoteConfig values. The second pass maps each state string to a boolean,
 * merges the default blocked and filtered event sets with the server's sets, multiplies four
 * durations by 1000 and resolves the log level name to a number. A state string other than the two
 * accepted words makes toRemoteConfig throw, so callers must be ready for IllegalStateException.
 */
package com.moengage.core.config;

import com.moengage.core.logger.LogLevels;
import com.moengage.core.internal.model.ParsedConfig;
import com.moengage.core.internal.utils.JsonUtils;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Turns raw config JSON into ParsedConfig, then into RemoteConfig.
 */
public final class ConfigPayloadParser {
  // Maps "allowed" to true and "blocked" to false; any other value is rejected.
  private final boolean parseAllowedState(String state) {
    // Branches on the hash first and then confirms with equals, so a different string that happens
    // to share a hash still reaches the throw. A null state fails with NullPointerException at
    // hashCode, and matching is case-sensitive, so "Allowed" is rejected.
    switch (state.hashCode()) {
      case -911343192:
        if (state.equals("allowed")) {
          return true;
        }
        break;
      case -21437972:
        if (state.equals("blocked")) {
          return false;
        }
        break;
    }
    throw new IllegalStateException("Invalid State");
  }

  public ParsedConfig parseConfig(JSONObject configJson) {
    // Missing keys take the defaults written here: each state key "allowed" or "blocked", numbers
    // from RemoteConfigDefaults, log level "no_log". The argument order must match the ParsedConfig
    // constructor.
    return new ParsedConfig(configJson.optString("a_s", "allowed"), configJson.optString("i_s", "allowed"), configJson.optString("g_s", "allowed"), configJson.optString("in_s", "blocked"), configJson.optString("d_t", "blocked"), configJson.optString("mi_p_s", "blocked"), configJson.optString("p_f_s", "allowed"), configJson.optString("s_log", "blocked"), configJson.optLong("d_s_r_i", RemoteConfigDefaults.DEFAULT_DATA_SYNC_RETRY_INTERVAL), configJson.optLong("p_f_t", RemoteConfigDefaults.DEFAULT_PUSH_FLUSH_INTERVAL), configJson.optInt("e_b_c", RemoteConfigDefaults.DEFAULT_EVENT_BATCH_COUNT), configJson.optLong("cid_ex", RemoteConfigDefaults.DEFAULT_CAMPAIGN_ID_EXPIRY), configJson.optLong("m_s_t", RemoteConfigDefaults.DEFAULT_MIN_SESSION_TIME), JsonUtils.toStringSet(configJson.optJSONArray("b_e"), false), JsonUtils.toStringSet(configJson.optJSONArray("f_e"), false), configJson.optLong("u_a_c_t", RemoteConfigDefaults.DEFAULT_USER_ATTRIBUTE_CACHE_TIME), JsonUtils.toStringSet(configJson.optJSONArray("d_t_w_e"), false), JsonUtils.toStringSet(configJson.optJSONArray("b_uid_r"), false), configJson.optLong("dt_s_t", RemoteConfigDefaults.DEFAULT_DATA_TRACKING_SYNC_TIME), configJson.optLong("s_i_d", RemoteConfigDefaults.DEFAULT_SESSION_IDLE_DURATION), JsonUtils.toStringSet(configJson.optJSONArray("src_ext"), false), configJson.optString("d_e_k", RemoteConfigDefaults.DEFAULT_DATA_ENCRYPTION_KEY), configJson.optString("log_level", "no_log"), JsonUtils.toStringSet(configJson.optJSONArray("b_ua"), false), configJson.optString("c_s", "blocked"), configJson.optString("in_st_s", "blocked"), JsonUtils.toStringSet(configJson.optJSONArray("pt_w_o"), true));
  }

  public RemoteConfig toRemoteConfig(ParsedConfig configPayload) {
    // Server events are added on top of the defaults, so the server can extend the blocked set but
    // never drop a default entry. For example, defaults {"e1"} and payload {"e1", "e2"} give
    // {"e1", "e2"}, and the duplicate collapses in the set.
    var blockedEvents = new HashSet<String>(RemoteConfigDefaults.DEFAULT_BLOCKED_EVENTS);
    blockedEvents.addAll(configPayload.getBlockedEvents());
    var filteredEvents = new HashSet<String>(RemoteConfigDefaults.DEFAULT_FILTERED_EVENTS);
    filteredEvents.addAll(configPayload.getFilterEvents());
    // States are converted one after another, so the first invalid string throws and no
    // RemoteConfig is built.
    var appState = parseAllowedState(configPayload.getAppState());
    var inAppState = parseAllowedState(configPayload.getInAppState());
    var geofenceState = parseAllowedState(configPayload.getGeofenceState());
    var inState = parseAllowedState(configPayload.getInState());
    var dataTrackingState = parseAllowedState(configPayload.getDataTrackingState());
    var miPushState = parseAllowedState(configPayload.getMiPushState());
    var pushFeedbackState = parseAllowedState(configPayload.getPushFeedbackState());
    var sdkLogState = parseAllowedState(configPayload.getSdkLogState());
    var dataSyncRetryInterval = configPayload.getDataSyncRetryInterval();
    var pushFlushInterval = configPayload.getPushFlushInterval();
    var eventBatchCount = configPayload.getEventBatchCount();
    // Only this value and the user attribute cache time, tracking sync time and idle duration are
    // multiplied by 1000, so an m_s_t of 30 becomes 30000. The retry interval, push flush interval
    // and campaign expiry are passed on as read.
    var minSessionTime = configPayload.getMinSessionTime() * 1000L;
    var campaignIdExpiry = configPayload.getCampaignIdExpiry();
    var dataTrackingWhitelistEvents = configPayload.getDataTrackingWhitelistEvents();
    var userAttrCacheTime = configPayload.getUserAttrCacheTime() * 1000L;
    var blockedUserIds = configPayload.getBlockedUserIds();
    var dataTrackingSyncTime = configPayload.getDataTrackingSyncTime() * 1000L;
    var sessionIdleDuration = configPayload.getSessionIdleDuration() * 1000L;
    var sourceExtensions = configPayload.getSourceExtensions();
    var encryptionKey = configPayload.getEncryptionKey();
    // A name missing from the LogLevels map gives null, which falls back to level 0 before it is
    // unboxed into an int.
    var logLevel = LogLevels.getTypeToLevel().get(configPayload.getLogLevel());
    if (logLevel == null) {
      logLevel = 0;
    }
    int logLevelValue = logLevel;
    // pt_w_o is the only set parsed with the toStringSet flag true. Apart from blocked and
    // filtered events, the sets pass through from ParsedConfig without merging.
    var blockedUserAttributes = configPayload.getBlockedUserAttributes();
    var campaignState = parseAllowedState(configPayload.getCampaignState());
    var inStState = parseAllowedState(configPayload.getInStState());
    var ptWhitelistOrigins = configPayload.getPtWhitelistOrigins();
    // Argument order differs from the parse order (campaign expiry before min session time,
    // whitelist before blocked events) and must follow the RemoteConfig constructor.
    return new RemoteConfig(appState, inAppState, geofenceState, inState, dataTrackingState, miPushState, pushFeedbackState, sdkLogState, dataSyncRetryInterval, pushFlushInterval, eventBatchCount, campaignIdExpiry, minSessionTime, dataTrackingWhitelistEvents, blockedEvents, userAttrCacheTime, filteredEvents, blockedUserIds, dataTrackingSyncTime, sessionIdleDuration, sourceExtensions, encryptionKey, logLevelValue, blockedUserAttributes, campaignState, inStState, ptWhitelistOrigins);
  }
}
