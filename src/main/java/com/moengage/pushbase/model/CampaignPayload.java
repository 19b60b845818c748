/*
 * Plain immutable holder for one received push. LocalRepositoryImpl.insertCampaign maps it to a
 * record whose fields fill the MESSAGES and CAMPAIGNLIST rows.
 */
package com.moengage.pushbase.model;

import android.os.Bundle;

/**
 * A received push campaign: its id, tag, time to live and the payload it came with.
 */
public final class CampaignPayload {
  public final String campaignId;
  public final String campaignTag;
  public final Bundle payload;
  public final long ttl;

  public CampaignPayload(String campaignId, String campaignTag, Bundle payload, long ttl) {
    this.campaignId = campaignId;
    this.campaignTag = campaignTag;
    this.payload = payload;
    this.ttl = ttl;
  }
}
