/*
 * Converts in-app campaign and event data between model objects and Android database rows. The
 * readers walk a Cursor and build campaign ids, Campaign objects or a CampaignEvent by fixed
 * column position, so they depend on the column order of the query that produced the cursor. The
 * writers build ContentValues for inserts or partial updates. Campaign stats and campaign meta are
 * stored as JSON strings, and the readers parse them back with the matching fromJson methods.
 */
package com.moengage.inapp.internal.data.marshaller;

import android.content.ContentValues;
import android.database.Cursor;

import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.utils.MoEUtils;
import com.moengage.inapp.internal.model.CampaignEvent;
import com.moengage.inapp.internal.model.meta.Campaign;
import com.moengage.inapp.internal.model.meta.CampaignMeta;
import com.moengage.inapp.internal.model.meta.CampaignStats;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

class MarshallingHelper {
    /**
     * Takes the first column of every row; because the result is a set, repeated ids collapse to
     * one entry. A null or empty cursor gives an empty set, and the cursor is left open for the
     * caller.
     */
    HashSet<String> idsFromCursor(Cursor cursor) {
        HashSet<String> campaignIds = new HashSet<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                campaignIds.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return campaignIds;
    }

    ArrayList<Campaign> campaignListFromCursor(Cursor cursor) {
        ArrayList<Campaign> campaignList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A row that fails to parse, such as one with malformed state JSON, is logged and
                // skipped, so one bad row does not lose the rest of the list.
                try {
                    campaignList.add(campaignFromCursor(cursor));
                } catch (Exception e) {
                    MoEngageLogger.error("InApp_5.2.3_MarshallingHelper campaignListFromCursor() : ", e);
                }
            } while (cursor.moveToNext());
        }
        return campaignList;
    }

    /**
     * Builds a partial update that sets only the "state" column to the stats serialized as JSON.
     */
    ContentValues stateToContentValues(CampaignStats campaignStats) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(
                "state",
                CampaignStats.toJson(campaignStats).toString()
        );
        return contentValues;
    }

    ContentValues statusToContentValues(String status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        return contentValues;
    }

    ContentValues campaignToContentValues(Campaign campaign) {
        ContentValues contentValues = new ContentValues();
        // An id of -1 marks an object with no row id yet, and _id is then left out of the values
        // instead of being written as -1.
        if (campaign.id != -1) {
            contentValues.put("_id", campaign.id);
        }
        contentValues.put("campaign_id", campaign.campaignMeta.campaignId);
        contentValues.put("type", campaign.campaignType);
        contentValues.put("status", campaign.status);

        contentValues.put(
                "state",
                CampaignStats.toJson(campaign.campaignState).toString()
        );

        contentValues.put("priority", campaign.campaignMeta.deliveryControl.priority);
        contentValues.put("last_updated_time", campaign.campaignMeta.lastUpdatedTime);
        // Stores the enum constant's name rather than its ordinal.
        contentValues.put("template_type", campaign.campaignMeta.templateType.name());

        contentValues.put("deletion_time", campaign.deletionTime);
        contentValues.put("last_received_time", campaign.lastReceivedTime);

        // The full meta is stored as JSON next to the separate priority, time and template
        // columns; metaFromCursor rebuilds the meta only from this JSON, read at index 10.
        contentValues.put(
                "campaign_meta",
                CampaignMeta.toJson(campaign.campaignMeta).toString()
        );
        return contentValues;
    }

    /**
     * Reads by index, with meta from column 10 and state from column 4; a JSONException from
     * either parse reaches the caller, and campaignListFromCursor catches it for each row.
     */
    Campaign campaignFromCursor(Cursor cursor) throws JSONException {
        return new Campaign(
                cursor.getLong(0),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getLong(8),
                cursor.getLong(9),
                metaFromCursor(cursor), stateFromCursor(cursor)
        );
    }

    private CampaignMeta metaFromCursor(Cursor cursor) throws JSONException {
        String metaString = cursor.getString(10);
        CampaignMeta campMeta;
        if (MoEUtils.isEmpty(metaString)) {
            // No stored meta: build one holding only the campaign id.
            campMeta = new CampaignMeta(
                    cursor.getString(1),
                    null, 0L, 0L, null, null, null, null, null, null, null
            );
        } else {
            // Any non-empty string that is not valid JSON throws here rather than falling back to
            // the id-only meta.
            JSONObject jsonObject = new JSONObject(metaString);
            campMeta = CampaignMeta.fromJson(jsonObject);
        }
        return campMeta;
    }

    private CampaignStats stateFromCursor(Cursor cursor) throws JSONException {
        // Unlike the meta column, the state column has no empty fallback, so an unparseable value
        // throws.
        String statsString = cursor.getString(4);
        JSONObject jsonObject = new JSONObject(statsString);
        return CampaignStats.fromJson(jsonObject);
    }

    /**
     * Reads id, time, request id and payload by position, mirroring the values written by
     * eventToContentValues; the payload string must be a JSON object or JSONException is thrown.
     */
    CampaignEvent eventFromCursor(Cursor cursor) throws JSONException {
        return new CampaignEvent(
                cursor.getLong(0),
                cursor.getLong(1),
                cursor.getString(2),
                new JSONObject(
                        cursor.getString(3)
                )
        );
    }

    ContentValues eventToContentValues(CampaignEvent campaignEvent) {
        ContentValues contentValues = new ContentValues();
        // Same -1 rule as for campaigns: no _id is put until the event has one.
        if (campaignEvent.id != -1) {
            contentValues.put("_id", campaignEvent.id);
        }
        contentValues.put("timestamp", campaignEvent.time);
        contentValues.put("request_id", campaignEvent.requestId);
        // The payload is stored as its JSON text and parsed back into a JSONObject by
        // eventFromCursor.
        contentValues.put("payload", campaignEvent.payload.toString());
        return contentValues;
    }
}
