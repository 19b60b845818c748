package com.moengage.core.storage.dao;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.CoreConfig;
import com.moengage.core.internal.model.AppSettings;
import com.moengage.core.config.ChangelessTablesConfig;
import com.moengage.core.internal.model.ConfigData;
import com.moengage.core.internal.model.DataPointRequest;
import com.moengage.core.internal.model.DownloadJob;
import com.moengage.core.internal.model.DownloadQueue;
import com.moengage.core.internal.model.InboxData;
import com.moengage.core.internal.model.SyncConfig;
import com.moengage.core.internal.model.SyncInfo;
import com.moengage.core.internal.model.SyncRequest;
import com.moengage.core.internal.model.TrackedAttribute;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persistence contract for the SDK core. As StorageMapper shows, AppSettings holds a batch id and
 * its JSON, DownloadJob holds a device attribute name and value, DownloadQueue holds a data point
 * id, time and details, and TrackedAttribute holds a name, value, last tracked time and data type.
 */
public interface StorageAdapter {

    void insertAttribute(TrackedAttribute trackedAttribute);

    String getAppId();

    String getDeviceId();

    Set<String> getTrackedAttributeNames();

    void setUniqueId(String uniqueId);

    void setAppOpenTracked(boolean tracked);

    void clearData();

    void setLastSyncTime(long lastSyncTime);

    void updateConfig(final ConfigData configData);

    void setDataTrackingEnabled(boolean dataTrackingEnabled);

    /**
     * This and the other payload builders declare JSONException, so callers must handle a failure
     * while the JSON is assembled.
     */
    JSONObject getDeviceInfoJson() throws JSONException;

    void saveInAppConfig(CoreConfig configResponse);

    String getPushToken();

    boolean isPushEnabled();

    boolean isOptedOut();

    long insertInboxData(InboxData inboxData);

    void setPushTokenValue(String tokenValue);

    void setAppVersionCode(int appVersionCode);

    void setCurrentUserId(String currentUserId);

    void setPushOptIn(boolean enabled);

    DownloadJob getDeviceAttribute(String name);

    void updateAttribute(TrackedAttribute trackedAttribute);

    void clearOldData();

    void setLastConfigSyncTime(long lastSyncTime);

    void setUpgradeTracked(boolean tracked);

    CoreConfig getCoreConfig();

    void resetState();

    void setNotificationEnabled(boolean notificationEnabled);

    ChangelessTablesConfig getDeviceAddRequest() throws JSONException;

    void setAnalyticsOptOut(boolean optOut);

    long getLastSyncTime();

    SyncInfo getSyncInfo();

    /**
     * Device attributes (DownloadJob) are stored separately from tracked user attributes
     * (TrackedAttribute).
     */
    void insertDeviceAttribute(DownloadJob deviceAttribute);

    void setLastPushTime(long timeInMillis);

    long getLastTrackedTime();

    DataPointRequest getDataPointRequest() throws JSONException;

    /**
     * Combines the sync request, sync info and SDK config into one JSON payload; can fail with
     * JSONException like the other builders.
     */
    JSONObject buildRequestPayload(SyncRequest syncRequest, SyncInfo syncInfo, SdkConfig sdkConfig) throws JSONException;

    int deleteBatchData(AppSettings batchData);

    int getAppVersionCode();

    long insertDataPoint(DownloadQueue dataPoint);

    void saveKeyValue(String key, String value);

    void setIgnoredKeys(Set<String> attributePreferences);

    boolean isFirstLaunch();

    long insertBatch(AppSettings batchData);

    List<DownloadQueue> getDataPoints(int dataPointCount);

    SyncConfig getSyncConfig();

    long getLastPushTime();

    String getPackageName();

    TrackedAttribute getAttribute(String name);

    List<AppSettings> getBatches(int batchCount);

    boolean isInboxEnabled();

    String getSdkVersion();

    void setInboxEnabled(boolean inboxEnabled);

    void setInAppEnabled(boolean inAppEnabled);

    int deleteBatch(AppSettings batchData);

    void clearBatchData();

    void clearAttributes();

    ConfigData getConfigData();

    void deleteAttribute(String attributeName);

    int getBatchCount();

    void updateDataPoints(List<DownloadQueue> dataPoints);

    void setDeviceLogged(boolean isDeviceLogged);

    SyncRequest getSyncRequest();

    void setDbVersion(int version);
}
