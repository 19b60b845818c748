/*
 * Immutable result of a payload fetch. The three public constructors each fix one shape: status
 * and body only, a parse failure with no payload, or a parsed payload with no parse failure. The
 * private constructor sets all four fields.
 */
package com.moengage.inapp.internal.model.network;

import com.moengage.inapp.internal.model.CampaignPayload;

/**
 * The answer to a payload request: the status code, the body (or the error message), the parsed
 * payload when there is one, and whether the body failed to parse.
 */
public class PayloadResponse {
    public final int statusCode;
    public final String response;
    /**
     * Non-null only when built with the payload constructor; the repository returns this field as
     * the fetch result.
     */
    public final CampaignPayload payload;
    public final boolean hasParsingException;

    public PayloadResponse(int statusCode, String response) {
        this(statusCode, response, null, false);
    }

    public PayloadResponse(int statusCode, String response, boolean hasParsingException) {
        this(statusCode, response, null, hasParsingException);
    }

    public PayloadResponse(int statusCode, String response, CampaignPayload payload) {
        this(statusCode, response, payload, false);
    }

    private PayloadResponse(int statusCode, String response, CampaignPayload payload, boolean hasParsingException) {
        this.statusCode = statusCode;
        this.response = response;
        this.payload = payload;
        this.hasParsingException = hasParsingException;
    }
}
