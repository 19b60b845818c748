package com.moengage.core.storage.model;

/**
 * A stored push campaign: row id (-1 before insert), campaign id, clicked flag, tag, received
 * time, time to live and the payload text.
 */
public final class CampaignRecord {
  private final long id;
  private final String campaignId;
  private final int isClicked;
  private final String tag;
  private final long receivedTime;
  private final long ttl;
  private final String payload;

  public CampaignRecord(long id, String campaignId, int isClicked, String tag, long receivedTime, long ttl, String payload) {
    this.id = id;
    this.campaignId = campaignId;
    this.isClicked = isClicked;
    this.tag = tag;
    this.receivedTime = receivedTime;
    this.ttl = ttl;
    this.payload = payload;
  }

  public final long getId() {
    return this.id;
  }

  public final String getCampaignId() {
    return this.campaignId;
  }

  public final int getIsClicked() {
    return this.isClicked;
  }

  public final String getTag() {
    return this.tag;
  }

  public final long getReceivedTime() {
    return this.receivedTime;
  }

  public final long getTtl() {
    return this.ttl;
  }

  public final String getPayload() {
    return this.payload;
  }
}
