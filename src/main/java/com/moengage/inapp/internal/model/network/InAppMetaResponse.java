/*
 * Immutable result of the meta sync call. The repository stores the campaigns and both intervals
 * only when isSuccess is true, so the other fields go unused on failure.
 */
package com.moengage.inapp.internal.model.network;

import com.moengage.inapp.internal.model.meta.CampaignMeta;

import java.util.List;

/**
 * The synced campaign meta, the sync interval and the minimum gap between two in-apps (seconds).
 */
public class InAppMetaResponse {
    public final boolean isSuccess;
    public final List<CampaignMeta> campaigns;
    public final long syncInterval;
    public final long globalDelay;

    public InAppMetaResponse(boolean isSuccess, List<CampaignMeta> campaigns, long syncInterval, long globalDelay) {
        this.isSuccess = isSuccess;
        this.campaigns = campaigns;
        this.syncInterval = syncInterval;
        this.globalDelay = globalDelay;
    }
}
