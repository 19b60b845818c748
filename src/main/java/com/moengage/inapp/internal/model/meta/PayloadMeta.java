/*
 * Immutable holder of one value, which CampaignMeta sets to 5 when the JSON lacks it.
 */
package com.moengage.inapp.internal.model.meta;

/**
 * How the campaign's payload is fetched: the timeout (seconds) of the request.
 */
public class PayloadMeta {
    public final long timeout;

    public PayloadMeta(long timeout) {
        this.timeout = timeout;
    }
}
