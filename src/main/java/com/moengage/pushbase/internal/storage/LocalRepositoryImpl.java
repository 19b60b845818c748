/*
 * Persists push campaigns and the push state through the core StorageManager. The database adapter
 * is taken once in the constructor and shared by every query. A campaign is written in two steps:
 * the message goes to MESSAGES and its id and time to live go to CAMPAIGNLIST. Later lookups read
 * one table or the other: TTL and existence checks use CAMPAIGNLIST, while counts, click status
 * and click updates use MESSAGES. Every read method catches failures, logs them and returns a
 * sentinel (0 or -1) instead of throwing; setMsgClicked does not catch.
 */
package com.moengage.pushbase.internal.storage;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.PushState;
import com.moengage.core.internal.model.database.QueryParams;
import com.moengage.core.internal.model.database.WhereClause;
import com.moengage.core.internal.storage.StorageManager;
import com.moengage.core.internal.storage.database.DbAdapter;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.storage.dao.StorageMapper;
import com.moengage.core.storage.model.CampaignRecord;
import com.moengage.pushbase.internal.MoEngageNotificationUtil;
import com.moengage.pushbase.model.CampaignPayload;

/**
 * Stores received push campaigns in the core database: the message in MESSAGES and its id and
 * time to live in CAMPAIGNLIST. The push state is kept in preferences.
 */
public final class LocalRepositoryImpl implements LocalRepository {
  private final String tag = "PushBase_LocalRepositoryImpl";
  private final CampaignDataMapper mapper = new CampaignDataMapper();
  private final StorageMapper storageMapper = new StorageMapper();
  private final Context context;
  private final SdkConfig sdkConfig;
  private final DbAdapter dbAdapter;

  public LocalRepositoryImpl(Context context, SdkConfig sdkConfig) {
    this.context = context;
    this.sdkConfig = sdkConfig;
    // Fetched once, so every query in this instance uses the same adapter.
    this.dbAdapter = StorageManager.instance.getDbAdapter(context);
  }

  @Override
  public PushState getState() {
    // Preferences are read again on every call, so nothing is cached here; 0 is returned when
    // push_state was never written.
    return new PushState(StorageManager.instance.getPrefsStore(this.context, this.sdkConfig).getInt("push_state", 0));
  }

  @Override
  public void setState(int state) {
    StorageManager.instance.getPrefsStore(this.context, this.sdkConfig).putInt("push_state", state);
  }

  @Override
  public int getCount() {
    Cursor cursor = null;
    try {
      // Only _id is selected because the result is used only for its row count.
      cursor = this.dbAdapter.query("MESSAGES", new QueryParams(new String[]{"_id"}, null, null, null, null, -1));
      // A null cursor and a failed query both read as 0, so callers cannot tell an error from an
      // empty table.
      return cursor == null ? 0 : cursor.getCount();
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " getCount() : ", e);
      return 0;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /** Returns the message's row id, or -1 when it could not be stored. */
  @Override
  public long insertCampaign(CampaignPayload campaignPayload) {
    try {
      CampaignRecord record = this.mapper.createRecord(campaignPayload);
      // The message row is written first, and its row id becomes the return value.
      long rowId = this.dbAdapter.insert("MESSAGES", this.storageMapper.inboxDataToContentValues(record));
      // The result of this insert is not checked. Only an exception here yields -1, and by then
      // the MESSAGES row has already been written.
      this.dbAdapter.insert("CAMPAIGNLIST", this.mapper.toCampaignValues(record.getCampaignId(), record.getTtl()));
      return rowId;
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " insertCampaign() : ", e);
      return -1L;
    }
  }

  /** -1 when the campaign is not stored. */
  @Override
  public long getCampaignTtl(String campaignId) {
    Cursor cursor = null;
    try {
      cursor = this.dbAdapter.query("CAMPAIGNLIST", new QueryParams(new String[]{"ttl"},
          new WhereClause("campaign_id = ?", new String[]{campaignId}), null, null, null, -1));
      // moveToFirst is false when no row matches, which gives -1. When several rows share the id,
      // the first row's ttl is used.
      return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1L;
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " getCampaignTtl() : ", e);
      return -1L;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /** The clicked flag (0 or 1) of the stored message with this payload; -1 when none is stored. */
  @Override
  public int getPayloadStatus(Bundle pushPayload) {
    Cursor cursor = null;
    try {
      cursor = this.dbAdapter.query("MESSAGES", new QueryParams(new String[]{"msgclicked"},
          new WhereClause("msg = ?", new String[]{MoEngageNotificationUtil.bundleToString(pushPayload)}), null, null, null, -1));
      return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " getPayloadStatus() : ", e);
      return -1;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /** Marks every stored message clicked or not. */
  @Override
  public void setMsgClicked(boolean isClicked) {
    // A null where clause updates every MESSAGES row. Unlike the other methods, this call is not
    // wrapped in a try, so a database exception reaches the caller.
    this.dbAdapter.update("MESSAGES", this.mapper.toClickedValues(isClicked), null);
  }

  @Override
  public boolean hasCampaign(String campaignId) {
    // Relies on getCampaignTtl's -1 sentinel, so a failed query also reads as "no campaign".
    return getCampaignTtl(campaignId) != -1L;
  }
}
