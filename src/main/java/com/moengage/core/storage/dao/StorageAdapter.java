/*
 * Declares the SDK core's persistence contract: paired setters and getters for flags, ids and sync
 * times; insert, read, update and delete calls for batches, data points, tracked attributes,
 * device attributes and inbox data; and builders that assemble JSON request payloads from stored
 * state. StorageMapper in this package converts the same model types to and from database rows,
 * and its column names show how each record is laid out.
 */
package com.moengage.core.storage.dao;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.CoreConfig;
import com.moengage.core.internal.model.BatchData;
import com.moengage.core.config.RemoteConfig;
import com.moengage.core.internal.model.ConfigData;
import com.moengage.core.internal.model.DataPointRequest;
import com.moengage.core.internal.model.DeviceAttribute;
import com.moengage.core.internal.model.DataPoint;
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
 * Persistence contract for the SDK core. As StorageMapper shows, BatchData holds a batch id and
 * its JSON, DeviceAttribute holds a device attribute name and value, DataPoint holds a data point
 * id, time and details, and TrackedAttribute holds a name, value, last tracked time and data type.
 */
public interface StorageAdapter {

    /**
     * Pairs with updateAttribute. Lookups and deletes of tracked attributes take only the name,
     * and StorageMapper writes no _id for them, so the name is what identifies an attribute.
     */
    void insertAttribute(TrackedAttribute trackedAttribute);

    String getAppId();

    String getDeviceId();

    /**
     * Returned as a Set, so each name appears at most once.
     */
    Set<String> getTrackedAttributeNames();

    void setUniqueId(String uniqueId);

    void setAppOpenTracked(boolean tracked);

    void clearData();

    void setLastSyncTime(long lastSyncTime);

    void updateConfig(final ConfigData configData);

    void setDataTrackingEnabled(boolean dataTrackingEnabled);

    /**
     * This method, getDeviceAddRequest, getDataPointRequest and buildRequestPayload declare
     * JSONException, so callers must handle a failure while the JSON is assembled.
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

    DeviceAttribute getDeviceAttribute(String name);

    void updateAttribute(TrackedAttribute trackedAttribute);

    void clearOldData();

    void setLastConfigSyncTime(long lastSyncTime);

    void setUpgradeTracked(boolean tracked);

    CoreConfig getCoreConfig();

    void resetState();

    void setNotificationEnabled(boolean notificationEnabled);

    RemoteConfig getDeviceAddRequest() throws JSONException;

    void setAnalyticsOptOut(boolean optOut);

    long getLastSyncTime();

    SyncInfo getSyncInfo();

    /**
     * Device attributes (DeviceAttribute) are stored separately from tracked user attributes
     * (TrackedAttribute).
     */
    void insertDeviceAttribute(DeviceAttribute deviceAttribute);

    void setLastPushTime(long timeInMillis);

    long getLastTrackedTime();

    DataPointRequest getDataPointRequest() throws JSONException;

    /**
     * Combines a sync request, sync info and the SDK config into one JSON object; a failure while
     * building it surfaces as JSONException.
     */
    JSONObject buildRequestPayload(SyncRequest syncRequest, SyncInfo syncInfo, SdkConfig sdkConfig) throws JSONException;

    int deleteBatchData(BatchData batchData);

    int getAppVersionCode();

    long insertDataPoint(DataPoint dataPoint);

    void saveKeyValue(String key, String value);

    void setIgnoredKeys(Set<String> attributePreferences);

    boolean isFirstLaunch();

    /**
     * A BatchData with id -1 has its _id left out when mapped by StorageMapper, so a batch can be
     * passed before it has an id.
     */
    long insertBatch(BatchData batchData);

    List<DataPoint> getDataPoints(int dataPointCount);

    SyncConfig getSyncConfig();

    long getLastPushTime();

    String getPackageName();

    TrackedAttribute getAttribute(String name);

    List<BatchData> getBatches(int batchCount);

    boolean isInboxEnabled();

    String getSdkVersion();

    void setInboxEnabled(boolean inboxEnabled);

    void setInAppEnabled(boolean inAppEnabled);

    int deleteBatch(BatchData batchData);

    void clearBatchData();

    void clearAttributes();

    ConfigData getConfigData();

    void deleteAttribute(String attributeName);

    int getBatchCount();

    void updateDataPoints(List<DataPoint> dataPoints);

    void setDeviceLogged(boolean isDeviceLogged);

    SyncRequest getSyncRequest();

    void setDbVersion(int version);
}
