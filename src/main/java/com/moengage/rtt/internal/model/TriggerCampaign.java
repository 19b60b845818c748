/*
 * One device trigger campaign as it moves between ResponseParser, CampaignMapper and
 * CampaignValidator. Most fields are final. rowId, expiryTime and showDetails can be changed after
 * construction so a parsed campaign can take on stored state. CampaignMapper reads these fields
 * from and writes them to DEVICE_TRIGGERS columns, storing booleans as 1 or 0.
 */
package com.moengage.rtt.internal.model;

import org.json.JSONObject;

/**
 * A device trigger campaign: the event and condition that trigger it, its delivery controls and
 * its show details. rowId is -1 until the campaign is read from or matched with a stored row.
 */
public final class TriggerCampaign {
  /**
   * CampaignMapper reads this from column 0 (_id) but leaves it out of toContentValues, so the
   * database assigns it.
   */
  private long rowId;
  private final String campaignId;
  private final String eventName;
  private final Condition condition;
  private final JSONObject campaignPayload;
  private final String campaignType;
  /**
   * Parser default 1; CampaignValidator rejects the campaign once showCount reaches this.
   */
  private final long maxCount;
  /**
   * Per-campaign gap after lastShowTime that CampaignValidator enforces; parser default 0.
   */
  private final long minimumDelay;
  private final boolean shouldShowOffline;
  /**
   * Added to the last sync time in CampaignValidator; parser default 0.
   */
  private final long maxSyncDelay;
  /**
   * ResponseParser sets -1 when expiry_time is missing.
   */
  private long expiryTime;
  private final long priority;
  /**
   * ShowDetails is itself mutable, so changes made through getShowDetails affect this campaign
   * directly.
   */
  private ShowDetails showDetails;
  private final long lastUpdatedTime;
  /**
   * CampaignValidator accepts only "active"; parser default "active".
   */
  private final String status;
  /**
   * Stored as 1 or 0 in should_ignore_dnd; parser default false.
   */
  private final boolean shouldIgnoreDnd;
  /**
   * Parser default 0.
   */
  private final long delayBeforeShowing;

  public TriggerCampaign(long rowId, String campaignId, String eventName, Condition condition, JSONObject campaignPayload, String campaignType, long maxCount, long minimumDelay, boolean shouldShowOffline, long maxSyncDelay, long expiryTime, long priority, ShowDetails showDetails, long lastUpdatedTime, String status, boolean shouldIgnoreDnd, long delayBeforeShowing) {
    this.rowId = rowId;
    this.campaignId = campaignId;
    this.eventName = eventName;
    this.condition = condition;
    this.campaignPayload = campaignPayload;
    this.campaignType = campaignType;
    this.maxCount = maxCount;
    this.minimumDelay = minimumDelay;
    this.shouldShowOffline = shouldShowOffline;
    this.maxSyncDelay = maxSyncDelay;
    this.expiryTime = expiryTime;
    this.priority = priority;
    this.showDetails = showDetails;
    this.lastUpdatedTime = lastUpdatedTime;
    this.status = status;
    this.shouldIgnoreDnd = shouldIgnoreDnd;
    this.delayBeforeShowing = delayBeforeShowing;
  }

  public final long getRowId() {
    return this.rowId;
  }

  public final void setRowId(long rowId) {
    this.rowId = rowId;
  }

  public final String getCampaignId() {
    return this.campaignId;
  }

  public final String getEventName() {
    return this.eventName;
  }

  public final Condition getCondition() {
    return this.condition;
  }

  /** The notification payload shown offline; null when the server sends none. */
  public final JSONObject getCampaignPayload() {
    return this.campaignPayload;
  }

  public final String getCampaignType() {
    return this.campaignType;
  }

  public final long getMaxCount() {
    return this.maxCount;
  }

  public final long getMinimumDelay() {
    return this.minimumDelay;
  }

  public final boolean getShouldShowOffline() {
    return this.shouldShowOffline;
  }

  public final long getMaxSyncDelay() {
    return this.maxSyncDelay;
  }

  public final long getExpiryTime() {
    return this.expiryTime;
  }

  public final void setExpiryTime(long expiryTime) {
    this.expiryTime = expiryTime;
  }

  public final long getPriority() {
    return this.priority;
  }

  public final ShowDetails getShowDetails() {
    return this.showDetails;
  }

  public final void setShowDetails(ShowDetails showDetails) {
    this.showDetails = showDetails;
  }

  public final long getLastUpdatedTime() {
    return this.lastUpdatedTime;
  }

  public final String getStatus() {
    return this.status;
  }

  public final boolean getShouldIgnoreDnd() {
    return this.shouldIgnoreDnd;
  }

  public final long getDelayBeforeShowing() {
    return this.delayBeforeShowing;
  }

  /**
   * Prints only the id, event and status, so logs leave out the condition and payload JSON.
   */
  @Override
  public String toString() {
    return "TriggerCampaign(campaignId=" + this.campaignId + ", eventName=" + this.eventName + ", status=" + this.status + ")";
  }
}
