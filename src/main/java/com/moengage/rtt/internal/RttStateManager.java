/*
 * Keeps in memory only whether a campaign sync has completed in this process; nothing is written
 * to storage.
 */
package com.moengage.rtt.internal;

/**
 * Process-wide state of the device trigger module.
 */
public final class RttStateManager {
  public static final RttStateManager instance = new RttStateManager();

  /**
   * False at process start and again after any restart, since it is never persisted.
   */
  private boolean isCampaignSyncDone;

  private RttStateManager() {
  }

  public final boolean isCampaignSyncDone() {
    return this.isCampaignSyncDone;
  }

  public final void setCampaignSyncDone(boolean isCampaignSyncDone) {
    this.isCampaignSyncDone = isCampaignSyncDone;
  }
}
