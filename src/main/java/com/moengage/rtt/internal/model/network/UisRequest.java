/*
 * Network request for one triggered campaign's payload. RemoteRepositoryImpl posts the
 * campaign_id, the data point under the key event, and the timezone.
 */
package com.moengage.rtt.internal.model.network;

import com.moengage.core.internal.model.BaseRequest;

import org.json.JSONObject;

/**
 * Asks for one campaign's payload, sending the triggering event as a data point.
 */
public final class UisRequest extends BaseRequest {
  private final String campaignId;
  /**
   * Sent to the server under the key event.
   */
  private final JSONObject dataPoint;
  private final String timezone;

  public UisRequest(BaseRequest baseRequest, String campaignId, JSONObject dataPoint, String timezone) {
    super(baseRequest);
    this.campaignId = campaignId;
    this.dataPoint = dataPoint;
    this.timezone = timezone;
  }

  public final String getCampaignId() {
    return this.campaignId;
  }

  public final JSONObject getDataPoint() {
    return this.dataPoint;
  }

  public final String getTimezone() {
    return this.timezone;
  }
}
