/*
 * Converts raw sync and payload bodies into response objects. A failed status or a null body fails
 * at once without parsing. In a sync, a failure at the top level fails the whole response, while a
 * failure inside one campaign only drops that campaign. Missing optional fields get fixed
 * defaults. New campaigns start with no row and zero show details.
 */
package com.moengage.rtt.internal.repository.remote;

import com.moengage.core.logger.MoEngageLogger;
import com.moengage.rtt.internal.model.Condition;
import com.moengage.rtt.internal.model.DndTime;
import com.moengage.rtt.internal.model.ShowDetails;
import com.moengage.rtt.internal.model.SyncData;
import com.moengage.rtt.internal.model.TriggerCampaign;
import com.moengage.rtt.internal.model.network.SyncResponse;
import com.moengage.rtt.internal.model.network.TriggerPayload;
import com.moengage.rtt.internal.model.network.UisResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the data centre's answers into responses. Times and delays are in milliseconds. A
 * campaign that cannot be read is skipped; a body that cannot be read fails the response.
 */
public final class ResponseParser {
  private final String tag = "RTT_1.2.00_ResponseParser";

  public final SyncResponse parseSyncResponse(boolean isSuccess, String body) {
    try {
      // Checked first, so an error body is never parsed.
      if (!isSuccess || body == null) {
        return new SyncResponse(false, null);
      }
      JSONObject json = new JSONObject(body);
      JSONObject dnd = json.optJSONObject("dnd");
      // A missing dnd object sets both ends to -1. If the object is present but lacks start or
      // end, only that end is -1.
      DndTime dndTime = dnd == null ? new DndTime(-1L, -1L) : new DndTime(dnd.optLong("start", -1L), dnd.optLong("end", -1L));
      List<TriggerCampaign> campaigns = new ArrayList<>();
      JSONArray campaignArray = json.optJSONArray("campaigns");
      // A missing campaigns array leaves the list empty and the response still succeeds.
      for (int i = 0; campaignArray != null && i < campaignArray.length(); i++) {
        try {
          // A non-object element or a campaign missing campaign_id, event_name or condition throws
          // here; it is logged and skipped while the rest are kept.
          campaigns.add(campaignFromJson(campaignArray.getJSONObject(i)));
        } catch (Exception e) {
          MoEngageLogger.error(this.tag + " parseSyncResponse() : Skipping campaign ", e);
        }
      }
      // min_delay defaults to 0 when absent.
      return new SyncResponse(true, new SyncData(json.optLong("min_delay", 0L), dndTime, campaigns));
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " parseSyncResponse() : ", e);
      return new SyncResponse(false, null);
    }
  }

  public final UisResponse parseUisResponse(boolean isSuccess, String body) {
    try {
      if (!isSuccess || body == null) {
        return new UisResponse(false, null);
      }
      JSONObject json = new JSONObject(body);
      // getJSONObject throws when payload is missing or not an object, and the catch turns that
      // into a failed response. A missing campaign_id only gives a null id.
      return new UisResponse(true, new TriggerPayload(json.optString("campaign_id", null), json.getJSONObject("payload")));
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " parseUisResponse() : ", e);
      return new UisResponse(false, null);
    }
  }

  /** A new campaign has no row yet and has never been shown; a missing expiry is -1. */
  private TriggerCampaign campaignFromJson(JSONObject json) throws Exception {
    // Example: {"campaign_id":"c1","event_name":"e","condition":{}} gives rowId -1, maxCount 1,
    // minimumDelay 0, expiryTime -1, status active, type general and show details (0, 0).
    return new TriggerCampaign(-1L, json.getString("campaign_id"), json.getString("event_name"),
        new Condition(json.getJSONObject("condition")), json.optJSONObject("payload"),
        json.optString("campaign_type", "general"), json.optLong("max_count", 1L), json.optLong("min_delay", 0L),
        json.optBoolean("show_offline", false), json.optLong("max_sync_delay", 0L), json.optLong("expiry_time", -1L),
        json.optLong("priority", 0L), new ShowDetails(0L, 0L), json.optLong("last_updated_time", 0L),
        json.optString("status", "active"), json.optBoolean("ignore_dnd", false), json.optLong("delay_before_showing", 0L));
  }
}
