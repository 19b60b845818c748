/*
 * Immutable result of a test campaign fetch, pairing the success flag with the parsed payload,
 * which callers must null-check.
 */
package com.moengage.inapp.internal.model.network;

import com.moengage.inapp.internal.model.CampaignPayload;

/**
 * A test campaign fetched by id; payload is null when the fetch or the parse failed.
 */
public class TestCampaignResponse {
    public final boolean isSuccess;
    public final CampaignPayload payload;

    public TestCampaignResponse(boolean isSuccess, CampaignPayload payload) {
        this.isSuccess = isSuccess;
        this.payload = payload;
    }
}
