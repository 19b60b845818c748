/*
 * An immutable pair of campaign id and payload text, stored as given.
 */
package com.moengage.core.internal.model;

/**
 * What the in-app module answers to an InAppRequest: a self-handled campaign's id and the payload
 * the app shows itself.
 */
public final class InAppMessage {
    public final String campaignId;
    public final String payload;

    /**
     * There are no checks, so null values are kept.
     */
    public InAppMessage(String campaignId, String payload) {
        this.campaignId = campaignId;
        this.payload = payload;
    }
}
