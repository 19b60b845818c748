/*
 * Sets out the in-app network calls: fetch a test campaign, sync campaign meta, upload stats and
 * fetch a campaign payload, each taking a request model and returning a parsed response model.
 */
package com.moengage.inapp.internal.data.parser;

import com.moengage.inapp.internal.model.network.InAppMetaRequest;
import com.moengage.inapp.internal.model.network.InAppMetaResponse;
import com.moengage.inapp.internal.model.network.PayloadRequest;
import com.moengage.inapp.internal.model.network.PayloadResponse;
import com.moengage.inapp.internal.model.network.StatsUploadRequest;
import com.moengage.inapp.internal.model.network.StatsUploadResponse;
import com.moengage.inapp.internal.model.network.TestCampaignResponse;

public interface InAppApiService {

    TestCampaignResponse fetchTestCampaign(PayloadRequest request);

    InAppMetaResponse syncInAppMeta(InAppMetaRequest inAppMetaRequest);

    StatsUploadResponse uploadStats(StatsUploadRequest request);

    PayloadResponse fetchCampaign(PayloadRequest request);

    /**
     * Returns the same response type as fetchCampaign; in DefaultInAppApiService the two calls
     * behave the same.
     */
    PayloadResponse fetchCampaignResponse(PayloadRequest request);
}
