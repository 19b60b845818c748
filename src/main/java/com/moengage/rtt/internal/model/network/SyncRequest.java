/*
 * Network request for a campaign sync. RemoteRepositoryImpl posts it with the ids as campaign_ids,
 * plus last_sync_time and timezone, to a path built from the base request's appId.
 */
package com.moengage.rtt.internal.model.network;

import com.moengage.core.internal.model.BaseRequest;

import java.util.Set;

/**
 * Campaign sync request: the campaigns the device holds, the last sync time and the timezone.
 */
public final class SyncRequest extends BaseRequest {
  /**
   * Serialized as a JSON array in the set's iteration order.
   */
  private final Set<String> campaignIds;
  private final long lastSyncTime;
  private final String timezone;

  public SyncRequest(BaseRequest baseRequest, Set<String> campaignIds, long lastSyncTime, String timezone) {
    // The base request supplies the appId and defaultParams that RemoteRepositoryImpl reads.
    super(baseRequest);
    this.campaignIds = campaignIds;
    this.lastSyncTime = lastSyncTime;
    this.timezone = timezone;
  }

  public final Set<String> getCampaignIds() {
    return this.campaignIds;
  }

  public final long getLastSyncTime() {
    return this.lastSyncTime;
  }

  public final String getTimezone() {
    return this.timezone;
  }
}
