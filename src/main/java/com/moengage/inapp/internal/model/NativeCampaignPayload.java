/*
 * Payload subtype for native campaigns that adds one text field; self-handled payloads extend it.
 */
package com.moengage.inapp.internal.model;

/**
 * A native campaign; its content is the text it shows.
 */
public class NativeCampaignPayload extends CampaignPayload {
    public final String content;

    public NativeCampaignPayload(String campaignId, String templateType, String content) {
        super(campaignId, templateType);
        this.content = content;
    }
}
