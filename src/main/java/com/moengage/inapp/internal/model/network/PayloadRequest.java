/*
 * Request for one campaign's payload, built from a base request handed to the superclass
 * constructor. Every field is final except timeout, which the repository overwrites with the
 * campaign's own value before sending.
 */
package com.moengage.inapp.internal.model.network;

import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.model.DeviceInfo;
import com.moengage.inapp.internal.model.CampaignDelivery;
import com.moengage.inapp.internal.model.TriggerEvent;
import com.moengage.inapp.internal.model.enums.CampaignTemplateType;

import java.util.List;

/**
 * A request for one campaign's payload: the screen it is for, the app context, the event that
 * triggered it (null for a screen campaign) and the device. The timeout (seconds) bounds the call.
 */
public class PayloadRequest extends BaseRequest {
    public final String campaignId;
    public final String screenName;
    /**
     * Taken by reference; the list is not copied here.
     */
    public final List<String> appContext;
    public final TriggerEvent triggerEvent;
    public final CampaignDelivery delivery;
    public final DeviceInfo deviceInfo;
    public final CampaignTemplateType templateType;
    /**
     * In seconds. It stays 5 unless set, and CampaignRepository.fetchCampaignPayload always sets
     * it before the call.
     */
    public long timeout = 5;

    public PayloadRequest(BaseRequest baseRequest, String campaignId, String screenName, List<String> appContext,
                          TriggerEvent triggerEvent, CampaignDelivery delivery, DeviceInfo deviceInfo,
                          CampaignTemplateType templateType) {
        super(baseRequest);
        this.campaignId = campaignId;
        this.screenName = screenName;
        this.appContext = appContext;
        this.triggerEvent = triggerEvent;
        this.delivery = delivery;
        this.deviceInfo = deviceInfo;
        this.templateType = templateType;
    }

    /**
     * Form for campaigns not triggered by an event; it passes a null trigger event to the full
     * constructor.
     */
    public PayloadRequest(BaseRequest baseRequest, String campaignId, String screenName, List<String> appContext,
                          CampaignDelivery delivery, DeviceInfo deviceInfo, CampaignTemplateType templateType) {
        this(baseRequest, campaignId, screenName, appContext, null, delivery, deviceInfo, templateType);
    }
}
