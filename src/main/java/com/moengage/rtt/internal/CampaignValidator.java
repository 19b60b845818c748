/*
 * Gates a trigger campaign with five checks run in a fixed order: status, expiry, sync freshness,
 * show count, then minimum delay. The first check that fails logs its reason and returns false.
 * The caller supplies lastSyncTime and currentTime, so all comparisons use one clock value that
 * the caller chooses.
 */
package com.moengage.rtt.internal;

import com.moengage.core.logger.MoEngageLogger;
import com.moengage.rtt.internal.model.TriggerCampaign;

/**
 * Decides whether a stored campaign may be shown now, from its own delivery controls.
 */
public final class CampaignValidator {
  private final String tag = "RTT_1.2.00_CampaignValidator";

  /**
   * Valid when the campaign is active, not expired, synced within its maximum sync delay, shown
   * fewer than its maximum count and not shown within its minimum delay.
   */
  public final boolean isValid(TriggerCampaign campaign, long lastSyncTime, long currentTime) {
    // The constant is compared first, so a null status is simply invalid and does not throw.
    if (!"active".equals(campaign.getStatus())) {
      MoEngageLogger.verbose(this.tag + " isValid() : Campaign not active " + campaign.getCampaignId());
      return false;
    }
    if (campaign.getExpiryTime() < currentTime) {
      MoEngageLogger.verbose(this.tag + " isValid() : Campaign expired " + campaign.getCampaignId());
      return false;
    }
    // Example: lastSyncTime 1000, maxSyncDelay 500, currentTime 1600 gives 1500 < 1600, so the
    // data is stale and the campaign is rejected; at currentTime 1500 it passes.
    if (lastSyncTime + campaign.getMaxSyncDelay() < currentTime) {
      MoEngageLogger.verbose(this.tag + " isValid() : Campaigns not synced in time " + campaign.getCampaignId());
      return false;
    }
    // Example: maxCount 1 with showCount 1 is rejected, so such a campaign is shown at most once.
    if (campaign.getShowDetails().getShowCount() >= campaign.getMaxCount()) {
      MoEngageLogger.verbose(this.tag + " isValid() : Campaign shown max times " + campaign.getCampaignId());
      return false;
    }
    // Example: lastShowTime 1000, minimumDelay 300, currentTime 1200 gives 1300 > 1200, so it is
    // rejected; it passes from currentTime 1300 on.
    if (campaign.getShowDetails().getLastShowTime() + campaign.getMinimumDelay() > currentTime) {
      MoEngageLogger.verbose(this.tag + " isValid() : Minimum delay not passed " + campaign.getCampaignId());
      return false;
    }
    return true;
  }
}
