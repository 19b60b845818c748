/*
 * Converts between database cursors and TriggerCampaign objects. Reads go by fixed column index 0
 * to 17 rather than by name, so a query that selects columns in another order silently fills the
 * wrong fields. Writes cover every field except rowId. Booleans become 1 or 0. The condition JSON
 * goes into the payload column and the notification JSON into campaign_payload, which may be null.
 */
package com.moengage.rtt.internal.repository.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.moengage.rtt.internal.model.Condition;
import com.moengage.rtt.internal.model.ShowDetails;
import com.moengage.rtt.internal.model.TriggerCampaign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps DEVICE_TRIGGERS rows to campaigns and back. Reads use the positions of
 * CampaignColumns.columns, so queries must select those columns in that order.
 */
public final class CampaignMapper {

  /** Reads every row from the first one, whatever the cursor's current position. */
  public final List<TriggerCampaign> toCampaigns(Cursor cursor) throws JSONException {
    List<TriggerCampaign> campaigns = new ArrayList<>();
    // An empty cursor gives an empty list.
    if (cursor.moveToFirst()) {
      do {
        // A JSONException on any row aborts the whole read, and the rows read so far are
        // discarded.
        campaigns.add(toCampaign(cursor));
      } while (cursor.moveToNext());
    }
    return campaigns;
  }

  public final TriggerCampaign toCampaign(Cursor cursor) throws JSONException {
    // Read as a string so a stored SQL NULL can map back to a null payload without a parse
    // attempt.
    String campaignPayload = cursor.getString(4);
    // Column 3 holds the condition JSON and must parse. Boolean columns count as true only when
    // they equal 1.
    return new TriggerCampaign(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
        new Condition(new JSONObject(cursor.getString(3))),
        campaignPayload == null ? null : new JSONObject(campaignPayload), cursor.getString(5),
        cursor.getLong(6), cursor.getLong(7), cursor.getInt(8) == 1, cursor.getLong(9),
        cursor.getLong(10), cursor.getLong(11), new ShowDetails(cursor.getLong(12), cursor.getLong(13)),
        cursor.getLong(14), cursor.getString(15), cursor.getInt(16) == 1, cursor.getLong(17));
  }

  /** Every column but _id, which the database assigns on insert. */
  public final ContentValues toContentValues(TriggerCampaign campaign) {
    ContentValues values = new ContentValues();
    values.put("campaign_id", campaign.getCampaignId());
    values.put("event_name", campaign.getEventName());
    // The payload column holds the condition expression, not the notification payload.
    values.put("payload", campaign.getCondition().getExpression().toString());
    JSONObject campaignPayload = campaign.getCampaignPayload();
    // A null payload is stored as SQL NULL, which toCampaign reads back as null.
    values.put("campaign_payload", campaignPayload == null ? null : campaignPayload.toString());
    values.put("campaign_type", campaign.getCampaignType());
    values.put("max_count", campaign.getMaxCount());
    values.put("minimum_delay", campaign.getMinimumDelay());
    values.put("should_show_offline", campaign.getShouldShowOffline() ? 1 : 0);
    values.put("max_sync_delay_time", campaign.getMaxSyncDelay());
    values.put("expiry_time", campaign.getExpiryTime());
    values.put("priority", campaign.getPriority());
    // Show details are flattened into two columns and rebuilt as a new ShowDetails on read.
    values.put("last_show_time", campaign.getShowDetails().getLastShowTime());
    values.put("show_count", campaign.getShowDetails().getShowCount());
    values.put("last_updated_time", campaign.getLastUpdatedTime());
    values.put("status", campaign.getStatus());
    values.put("should_ignore_dnd", campaign.getShouldIgnoreDnd() ? 1 : 0);
    values.put("delay_before_showing", campaign.getDelayBeforeShowing());
    return values;
  }
}
