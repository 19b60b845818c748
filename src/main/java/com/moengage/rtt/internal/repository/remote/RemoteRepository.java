/*
 * Declares the two server calls of the trigger module: the campaign sync and the per-campaign
 * payload fetch.
 */
package com.moengage.rtt.internal.repository.remote;

import com.moengage.rtt.internal.model.network.SyncRequest;
import com.moengage.rtt.internal.model.network.SyncResponse;
import com.moengage.rtt.internal.model.network.UisRequest;
import com.moengage.rtt.internal.model.network.UisResponse;

/**
 * Calls to the data centre for device trigger campaigns.
 */
public interface RemoteRepository {
  SyncResponse fetchCampaigns(SyncRequest syncRequest);

  UisResponse fetchUis(UisRequest uisRequest);
}
