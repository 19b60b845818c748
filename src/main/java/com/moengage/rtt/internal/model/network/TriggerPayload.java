/*
 * Immutable result of a successful payload call, built by ResponseParser.
 */
package com.moengage.rtt.internal.model.network;

import org.json.JSONObject;

/**
 * The notification payload the server answers for a triggered campaign.
 */
public final class TriggerPayload {
  /**
   * From campaign_id; null when the response omits it.
   */
  private final String campaignId;
  /**
   * Required; a body without a payload object fails to parse.
   */
  private final JSONObject payload;

  public TriggerPayload(String campaignId, JSONObject payload) {
    this.campaignId = campaignId;
    this.payload = payload;
  }

  public final String getCampaignId() {
    return this.campaignId;
  }

  public final JSONObject getPayload() {
    return this.payload;
  }
}
