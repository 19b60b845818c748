package com.moengage.inapp.internal.model;

/**
 * A native campaign; its content is the text it shows.
 */
public class NativeCampaignPayload extends CampaignPayload {
    public final String content;

    public NativeCampaignPayload(String campaignId, String campaignName, String templateType, String content) {
        super(campaignId, campaignName, templateType);
        this.content = content;
    }
}
