/*
 * Stores real-time trigger state on the device in two places. Timestamps, the do-not-disturb
 * window and the minimum delay go to the SDK preferences store, while campaigns are rows in the
 * `DEVICE_TRIGGERS` table, converted to and from `TriggerCampaign` by `CampaignMapper`. Reads
 * filter on `status = "active"`, except `getStoredCampaigns`, which reads every row so that
 * `addOrUpdateCampaigns` can match incoming campaigns against all stored rows. Most reads catch
 * exceptions, close their cursor in `finally` and fall back to an empty result or null, so callers
 * see missing data rather than errors.
 */
package com.moengage.rtt.internal.repository.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.moengage.core.SdkConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.model.database.QueryParams;
import com.moengage.core.internal.model.database.WhereClause;
import com.moengage.core.internal.storage.StorageManager;
import com.moengage.core.internal.storage.database.DbAdapter;
import com.moengage.core.storage.schema.CampaignColumns;
import com.moengage.core.storage.prefs.PrefsStore;
import com.moengage.core.internal.utils.MoEUtils;
import com.moengage.core.internal.utils.RestUtils;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.rtt.internal.model.DndTime;
import com.moengage.rtt.internal.model.TriggerCampaign;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;

public final class LocalRepositoryImpl implements LocalRepository {
  private final String tag = "RTT_1.2.00_LocalRepositoryImpl";
  /**
   * Converts between table rows and campaign objects for every read and write of the campaign
   * table.
   */
  private final CampaignMapper campaignMapper = new CampaignMapper();
  /**
   * Obtained once in the constructor; preference stores, by contrast, are looked up from
   * `StorageManager` on each call.
   */
  private final DbAdapter dbAdapter;
  private final SdkConfig sdkConfig;
  private final Context context;

  /**
   * Carries the locally kept state from a stored campaign into an incoming one before an update.
   * The row id is copied so the update hits the same row. Show details are copied so a sync does
   * not reset the show count or last show time. An expiry time of -1 on the incoming campaign is
   * replaced by the stored expiry.
   */
  private final void copyStateFrom(TriggerCampaign campaign, TriggerCampaign existingCampaign) {
    campaign.setRowId(existingCampaign.getRowId());
    campaign.setShowDetails(existingCampaign.getShowDetails());
    if (campaign.getExpiryTime() == -1L) {
      campaign.setExpiryTime(existingCampaign.getExpiryTime());
    }

  }

  @Override
  public SdkInstance getSdkInstance() {
    return StorageManager.instance.getSdkStore(this.context, this.sdkConfig).getSdkInstance();
  }

  /**
   * Removes the sync, show and do-not-disturb preference keys and deletes every campaign row; a
   * null where clause matches all rows.
   */
  @Override
  public void clearData() {
    PrefsStore prefsStore = StorageManager.instance.getPrefsStore(this.context, this.sdkConfig);
    prefsStore.remove("dt_last_sync_time");
    prefsStore.remove("dt_last_show_time");
    prefsStore.remove("dt_dnd_end");
    prefsStore.remove("dt_dnd_start");
    this.dbAdapter.delete("DEVICE_TRIGGERS", null);
  }

  @Override
  public BaseRequest getBaseRequest() throws JSONException {
    return RestUtils.getBaseRequest(this.context);
  }

  @Override
  public boolean isAccountEnabled() {
    return StorageManager.instance.getSdkStore(this.context, this.sdkConfig).getAccountState().enabled;
  }

  @Override
  public long getLastSyncTime() {
    // Defaults to 0 when no sync has been recorded.
    return StorageManager.instance.getPrefsStore(this.context, this.sdkConfig).getLong("dt_last_sync_time", 0L);
  }

  /**
   * Returns the active campaigns for one event name, in the order given by
   * `CampaignColumns.sortOrder`. A null cursor or any exception yields an empty list, and the
   * cursor is closed in `finally` even on the early returns.
   */
  @Override
  public List<TriggerCampaign> getCampaignsForEvent(String eventName) {
    Cursor cursor = null;

    try {
      String[] projection = CampaignColumns.columns;
      String selection = "event_name = ? AND status = ?";
      String[] selectionArgs = new String[]{eventName, "active"};
      WhereClause whereClause = new WhereClause(selection, selectionArgs);
      String sortOrder = CampaignColumns.sortOrder;
      cursor = this.dbAdapter.query("DEVICE_TRIGGERS", new QueryParams(projection, whereClause, null, null, sortOrder, -1));
      if (cursor == null) {
        return CollectionsKt.emptyList();
      }

      return this.campaignMapper.toCampaigns(cursor);
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " getCampaignsForEvent() : ", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return CollectionsKt.emptyList();
  }

  @Override
  public void setLastSyncTime(long lastSyncTime) {
    StorageManager.instance.getPrefsStore(this.context, this.sdkConfig).putLong("dt_last_sync_time", lastSyncTime);
  }

  @Override
  public TriggerCampaign getCampaignById(String campaignId) {
    Cursor cursor = null;

    try {
      String[] projection = CampaignColumns.columns;
      String selection = "campaign_id = ? AND status = ?";
      String[] selectionArgs = new String[]{campaignId, "active"};
      WhereClause whereClause = new WhereClause(selection, selectionArgs);
      String sortOrder = CampaignColumns.sortOrder;
      cursor = this.dbAdapter.query("DEVICE_TRIGGERS", new QueryParams(projection, whereClause, null, null, sortOrder, -1));
      // Only the first row in sort order is mapped. If no active row has this id, the result is
      // null.
      if (cursor == null || !cursor.moveToFirst()) {
        return null;
      }

      return this.campaignMapper.toCampaign(cursor);
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " getCampaignById() : ", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return null;
  }

  @Override
  public long getLastShowTime() {
    // Defaults to 0 when nothing has been shown yet.
    return StorageManager.instance.getPrefsStore(this.context, this.sdkConfig).getLong("dt_last_show_time", 0L);
  }

  @Override
  public void setLastShowTime(long lastShowTime) {
    StorageManager.instance.getPrefsStore(this.context, this.sdkConfig).putLong("dt_last_show_time", lastShowTime);
  }

  /**
   * Returns whatever row id the database adapter reports for the insert.
   */
  public final long insertCampaign(TriggerCampaign campaign) {
    return this.dbAdapter.insert("DEVICE_TRIGGERS", this.campaignMapper.toContentValues(campaign));
  }

  /**
   * When the table is empty, all incoming campaigns are bulk inserted in one call. Otherwise each
   * campaign is either merged into its stored row or inserted. The stored list is read once at the
   * start, so two incoming campaigns with the same id, neither stored yet, are both inserted. An
   * exception stops the remaining campaigns, but rows already written stay.
   */
  @Override
  public void addOrUpdateCampaigns(List<TriggerCampaign> campaigns) {
    try {
      List<TriggerCampaign> storedCampaigns = this.getStoredCampaigns();
      if (storedCampaigns.isEmpty()) {
        ArrayList<ContentValues> contentValues = new ArrayList<>(campaigns.size());
        for (TriggerCampaign campaign : campaigns) {
          contentValues.add(this.campaignMapper.toContentValues(campaign));
        }
        this.dbAdapter.bulkInsert("DEVICE_TRIGGERS", contentValues);
        return;
      }

      for (TriggerCampaign campaign : campaigns) {
        // a stored campaign only counts as a match if it is the single one with this campaign id
        boolean found = false;
        Iterator<TriggerCampaign> iterator = storedCampaigns.iterator();
        TriggerCampaign match = null;
        TriggerCampaign candidate = null;
        // The scan ends early when a second row with the same id is found, leaving `match` null.
        // For example, stored ids [A, B] give a match for incoming A and none for incoming C.
        // Stored ids [A, A] give none for incoming A, so a further A row is inserted.
        while (true) {
          if (!iterator.hasNext()) {
            if (found) {
              match = candidate;
            }
            break;
          }
          TriggerCampaign storedCampaign = iterator.next();
          if (!Objects.equals(storedCampaign.getCampaignId(), campaign.getCampaignId())) {
            continue;
          }
          if (found) {
            break;
          }
          found = true;
          candidate = storedCampaign;
        }

        TriggerCampaign existingCampaign = match;
        // A matched campaign keeps its row id, show details and, when needed, its expiry, then
        // overwrites its row. An unmatched one becomes a new row.
        if (existingCampaign != null) {
          this.copyStateFrom(campaign, existingCampaign);
          this.updateCampaign(campaign);
        } else {
          this.insertCampaign(campaign);
        }
      }
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " addOrUpdateCampaigns() : ", e);
    }
  }

  /**
   * Each bound defaults to -1 when it has not been stored.
   */
  @Override
  public DndTime getDndTime() {
    PrefsStore prefsStore = StorageManager.instance.getPrefsStore(this.context, this.sdkConfig);
    long startTime = prefsStore.getLong("dt_dnd_start", -1L);
    long endTime;
    prefsStore = StorageManager.instance.getPrefsStore(this.context, this.sdkConfig);
    endTime = prefsStore.getLong("dt_dnd_end", -1L);
    return new DndTime(startTime, endTime);
  }

  @Override
  public int removeExpiredCampaigns(long currentTime) {
    int deletedCount = 0;
    try {
      // Deletes rows whose expiry time is before the given time or whose status is "expired". For
      // example, with a time of 1000, an expiry of 999 is deleted and an expiry of 1000 is kept.
      // The count stays 0 if the delete throws.
      deletedCount = this.dbAdapter.delete("DEVICE_TRIGGERS", new WhereClause("expiry_time < ? OR status = ?", new String[]{String.valueOf(currentTime), "expired"}));
      MoEngageLogger.verbose(" " + this.tag + " removeExpiredCampaigns(): Number of device triggers records deleted: " + deletedCount);
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " removeExpiredCampaigns() : ", e);
    }

    return deletedCount;
  }

  @Override
  public long getMinimumDelay() {
    return StorageManager.instance.getPrefsStore(this.context, this.sdkConfig).getLong("dt_minimum_delay", 0L);
  }

  /**
   * The `LinkedHashSet` removes duplicate ids and keeps cursor order. Empty ids are skipped. A
   * null or empty cursor, or any failure, yields an empty set.
   */
  @Override
  public Set<String> getActiveCampaignIds() {
    LinkedHashSet<String> campaignIds = new LinkedHashSet<>();
    Cursor cursor = null;

    try {
      String[] columns = new String[]{"campaign_id"};
      String selection = "status = ?";
      String[] selectionArgs = new String[]{"active"};
      cursor = this.dbAdapter.query("DEVICE_TRIGGERS", new QueryParams(columns, new WhereClause(selection, selectionArgs), null, null, null, -1));
      if (cursor == null || cursor.getCount() == 0) {
        return campaignIds;
      }

      while (cursor.moveToNext()) {
        String campaignId = cursor.getString(0);
        if (!MoEUtils.isEmpty(campaignId)) {
          campaignIds.add(campaignId);
        }
      }
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " getActiveCampaignIds() : ", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return campaignIds;
  }

  @Override
  public void setDndTime(DndTime dndTime) {
    // Both bounds are written as given; the do-not-disturb object must not be null.
    PrefsStore prefsStore = StorageManager.instance.getPrefsStore(this.context, this.sdkConfig);
    prefsStore.putLong("dt_dnd_start", dndTime.getStartTime());
    prefsStore.putLong("dt_dnd_end", dndTime.getEndTime());
  }

  @Override
  public void setMinimumDelay(long minimumDelay) {
    StorageManager.instance.getPrefsStore(this.context, this.sdkConfig).putLong("dt_minimum_delay", minimumDelay);
  }

  /**
   * Reads every row regardless of status, so inactive or expired rows still count as matches
   * during an upsert.
   */
  public final List<TriggerCampaign> getStoredCampaigns() {
    Cursor cursor = null;

    try {
      String[] projection = CampaignColumns.columns;
      cursor = this.dbAdapter.query("DEVICE_TRIGGERS", new QueryParams(projection, null, null, null, null, -1));
      if (cursor != null && cursor.moveToFirst()) {
        return this.campaignMapper.toCampaigns(cursor);
      }

      return CollectionsKt.emptyList();
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " getStoredCampaigns() : ", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return CollectionsKt.emptyList();
  }

  /**
   * Writes only the last show time and show count to the row with the campaign's row id, leaving
   * the other columns untouched. It returns the number of rows updated, which is 0 if the row id
   * matches nothing.
   */
  @Override
  public int updateCampaignShowDetails(TriggerCampaign campaign) {
    ContentValues values = new ContentValues();
    values.put("last_show_time", campaign.getShowDetails().getLastShowTime());
    values.put("show_count", campaign.getShowDetails().getShowCount());
    String tableName = "DEVICE_TRIGGERS";
    String selection = "_id = ? ";
    String[] selectionArgs = new String[]{String.valueOf(campaign.getRowId())};
    return this.dbAdapter.update(tableName, values, new WhereClause(selection, selectionArgs));
  }

  /**
   * Collects the distinct event names of active campaigns. It uses a `HashSet`, so the result has
   * no defined order. Any failure returns whatever was collected before it.
   */
  @Override
  public Set<String> getTriggerEvents() {
    HashSet<String> triggerEvents = new HashSet<String>();
    Cursor cursor = null;

    try {
      final String[] columns = new String[] { "event_name" };
      String selection = "status = ?";
      String[] selectionArgs = new String[] { "active" };
      final QueryParams queryParams = new QueryParams(columns, new WhereClause(selection, selectionArgs), null, null, null, -1);

      cursor = this.dbAdapter.query("DEVICE_TRIGGERS", queryParams);
      if (cursor != null && cursor.moveToFirst()) {
        do {
          triggerEvents.add(cursor.getString(0));
        } while (cursor.moveToNext());

      }
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " getTriggerEvents() : ", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return triggerEvents;
  }

  /**
   * Overwrites every mapped column of the row with the campaign's row id. It relies on
   * `copyStateFrom` having set that id, since a wrong id updates nothing.
   */
  public final int updateCampaign(TriggerCampaign campaign) {
    String tableName = "DEVICE_TRIGGERS";
    ContentValues values = this.campaignMapper.toContentValues(campaign);
    String selection = "_id = ? ";
    String[] selectionArgs = new String[]{String.valueOf(campaign.getRowId())};
    return this.dbAdapter.update(tableName, values, new WhereClause(selection, selectionArgs));
  }

  public LocalRepositoryImpl(Context context, SdkConfig sdkConfig) {
    this.context = context;
    this.sdkConfig = sdkConfig;
    this.dbAdapter = StorageManager.instance.getDbAdapter(this.context);
  }
}
