/*
 * Base of every fetched campaign payload. Subclasses add the content and pass the campaign id and
 * template type up through the protected constructor; neither can change afterwards.
 */
package com.moengage.inapp.internal.model;

/**
 * A campaign's content as fetched from the server. The template type is the payload's
 * "template_type" (for example "POP_UP" or "SELF_HANDLED").
 */
public abstract class CampaignPayload {
    private final String campaignId;
    private final String templateType;

    protected CampaignPayload(String campaignId, String templateType) {
        this.campaignId = campaignId;
        this.templateType = templateType;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getTemplateType() {
        return templateType;
    }
}
