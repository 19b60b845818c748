/*
 * Immutable result that ResponseParser builds from a successful sync body.
 */
package com.moengage.rtt.internal.model;

import java.util.List;

/**
 * What a successful sync returns: the global minimum delay, the DND window and the campaigns.
 */
public final class SyncData {
  /**
   * Global min_delay from the response, 0 when absent; separate from each campaign's own
   * minimumDelay.
   */
  private final long minimumDelay;
  private final DndTime dndTime;
  /**
   * Never null when ResponseParser builds it. Campaigns that failed to parse are left out, so the
   * list can be empty.
   */
  private final List<TriggerCampaign> campaigns;

  public SyncData(long minimumDelay, DndTime dndTime, List<TriggerCampaign> campaigns) {
    this.minimumDelay = minimumDelay;
    this.dndTime = dndTime;
    this.campaigns = campaigns;
  }

  public final long getMinimumDelay() {
    return this.minimumDelay;
  }

  public final DndTime getDndTime() {
    return this.dndTime;
  }

  public final List<TriggerCampaign> getCampaigns() {
    return this.campaigns;
  }
}
