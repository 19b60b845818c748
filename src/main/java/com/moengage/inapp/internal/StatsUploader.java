/*
 * Reads all stored stats events from the repository and sends them in a single request. It never
 * deletes events itself.
 */
package com.moengage.inapp.internal;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.inapp.internal.model.CampaignEvent;
import com.moengage.inapp.internal.model.network.StatsUploadRequest;
import com.moengage.inapp.internal.repository.CampaignRepository;

import java.util.List;

/**
 * Sends the stored stats events to the server. Throws when the server does not take them, so the
 * caller keeps them for a later attempt.
 */
public final class StatsUploader {
    public void uploadStats(Context context, SdkConfig sdkConfig) {
        CampaignRepository repository = RepositoryProvider.getRepository(context, sdkConfig);
        List<CampaignEvent> events = repository.getStats();
        // No request is sent when nothing is stored.
        if (events.isEmpty()) {
            return;
        }
        // The request carries the repository's SDK instance, which supplies the app id in the path
        // and the default query params.
        if (!repository.uploadStats(new StatsUploadRequest(repository.getSdkInstance(), events)).isSuccess) {
            throw new IllegalStateException("InApp stats upload failed");
        }
    }
}
