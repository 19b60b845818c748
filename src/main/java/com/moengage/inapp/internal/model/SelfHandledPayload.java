/*
 * Native payload whose template type is always fixed to "SELF_HANDLED" by its constructor.
 */
package com.moengage.inapp.internal.model;

/**
 * A native campaign the app shows itself; the content is handed to it as sent.
 */
public class SelfHandledPayload extends NativeCampaignPayload {
    public SelfHandledPayload(String campaignId, String content) {
        super(campaignId, "SELF_HANDLED", content);
    }
}
