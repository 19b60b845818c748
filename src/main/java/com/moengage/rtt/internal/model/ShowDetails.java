/*
 * Mutable counters that CampaignValidator reads to enforce a campaign's maximum count and minimum
 * delay.
 */
package com.moengage.rtt.internal.model;

/**
 * How often and when a campaign was last shown; kept across syncs.
 */
public final class ShowDetails {
  /**
   * 0 for a newly parsed campaign, so the minimum-delay check compares minimumDelay alone with the
   * current time.
   */
  private long lastShowTime;
  /**
   * Compared against TriggerCampaign.maxCount; validation fails once this reaches it.
   */
  private long showCount;

  public ShowDetails(long lastShowTime, long showCount) {
    this.lastShowTime = lastShowTime;
    this.showCount = showCount;
  }

  public final long getLastShowTime() {
    return this.lastShowTime;
  }

  public final void setLastShowTime(long lastShowTime) {
    this.lastShowTime = lastShowTime;
  }

  public final long getShowCount() {
    return this.showCount;
  }

  public final void setShowCount(long showCount) {
    this.showCount = showCount;
  }
}
