/*
 * Immutable input for the stats upload call: the SDK instance and the campaign events to send,
 * held by reference.
 */
package com.moengage.inapp.internal.model.network;

import com.moengage.core.internal.model.SdkInstance;
import com.moengage.inapp.internal.model.CampaignEvent;

import java.util.List;

public class StatsUploadRequest {
    public final SdkInstance sdkInstance;
    public final List<CampaignEvent> events;

    public StatsUploadRequest(SdkInstance sdkInstance, List<CampaignEvent> events) {
        this.sdkInstance = sdkInstance;
        this.events = events;
    }
}
