/*
 * Implements the in-app network calls by pairing a RequestMapper, which performs each request,
 * with a parser that turns the raw result into a typed response. Every method is one step: map and
 * send, then parse. Test campaigns, meta sync and stats upload are parsed by ResponseParser, and
 * campaign payloads by CampaignParser. The only state is the three helpers, created once per
 * service instance.
 */
package com.moengage.inapp.internal.data.parser;

import com.moengage.inapp.internal.model.network.InAppMetaRequest;
import com.moengage.inapp.internal.model.network.InAppMetaResponse;
import com.moengage.inapp.internal.model.network.PayloadRequest;
import com.moengage.inapp.internal.model.network.PayloadResponse;
import com.moengage.inapp.internal.model.network.StatsUploadRequest;
import com.moengage.inapp.internal.model.network.StatsUploadResponse;
import com.moengage.inapp.internal.model.network.TestCampaignResponse;

public final class DefaultInAppApiService implements InAppApiService {
    private final RequestMapper requestMapper = new RequestMapper();
    private final ResponseParser responseParser = new ResponseParser();
    private final CampaignParser campaignParser = new CampaignParser();

    @Override
    public TestCampaignResponse fetchTestCampaign(PayloadRequest request) {
        return responseParser.parseTestCampaign(requestMapper.fetchTestCampaign(request));
    }

    @Override
    public InAppMetaResponse syncInAppMeta(InAppMetaRequest inAppMetaRequest) {
        return responseParser.parseSyncInAppMeta(requestMapper.fetchCampaignMeta(inAppMetaRequest));
    }

    @Override
    public StatsUploadResponse uploadStats(StatsUploadRequest request) {
        return responseParser.parseStatsUpload(requestMapper.uploadStats(request));
    }

    @Override
    public PayloadResponse fetchCampaign(PayloadRequest request) {
        // fetchCampaign and fetchCampaignResponse follow the same path here, so both give
        // identical results for the same request.
        return campaignParser.campaignFromResponse(requestMapper.fetchCampaignPayload(request));
    }

    @Override
    public PayloadResponse fetchCampaignResponse(PayloadRequest request) {
        return campaignParser.campaignFromResponse(requestMapper.fetchCampaignPayload(request));
    }
}
