/*
 * Payload subtype holding the HTML text to show, next to the campaign id and template type kept by
 * its base.
 */
package com.moengage.inapp.internal.model;

/**
 * A campaign shown as an HTML page.
 */
public class HtmlCampaign extends CampaignPayload {
    public final String htmlContent;

    public HtmlCampaign(String campaignId, String templateType, String htmlContent) {
        super(campaignId, templateType);
        this.htmlContent = htmlContent;
    }
}
