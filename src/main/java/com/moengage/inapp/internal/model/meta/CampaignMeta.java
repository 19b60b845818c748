/*
 * Holds one campaign's synced meta and converts it to and from the server's JSON shape. fromJson
 * needs campaign_id, expiry_time, delivery_control, inapp_type and template_type, and defaults the
 * rest. toJson writes every field under the same keys, so meta written by toJson reads back with
 * fromJson. The template type crosses both ways as its enum constant name.
 */
package com.moengage.inapp.internal.model.meta;

import com.moengage.inapp.internal.model.CampaignDelivery;
import com.moengage.inapp.internal.model.enums.CampaignTemplateType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campaign's meta as the server syncs it. Times are in seconds. The template name is the
 * payload's template ("SELF_HANDLED" for campaigns the app shows itself); a filter is present only
 * for campaigns shown on an event.
 */
public class CampaignMeta {
    public final String campaignId;
    public final String campaignName;
    public final long expiryTime;
    public final long lastUpdatedTime;
    public final DeliveryControl deliveryControl;
    public final CampaignTemplateType templateType;
    public final String templateName;
    public final CampaignDelivery delivery;
    /**
     * Null for campaigns not shown on an event. InAppCache and the repository's event lookup use
     * this to tell trigger campaigns apart.
     */
    public final CampaignFilter filter;
    public final PayloadMeta payload;
    public final JSONObject campaignContext;

    public CampaignMeta(String campaignId, String campaignName, long expiryTime, long lastUpdatedTime,
                        DeliveryControl deliveryControl, CampaignTemplateType templateType,
                        String templateName, CampaignDelivery delivery, CampaignFilter filter,
                        PayloadMeta payload, JSONObject campaignContext) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
        this.expiryTime = expiryTime;
        this.lastUpdatedTime = lastUpdatedTime;
        this.deliveryControl = deliveryControl;
        this.templateType = templateType;
        this.templateName = templateName;
        this.delivery = delivery;
        this.filter = filter;
        this.payload = payload;
        this.campaignContext = campaignContext;
    }

    public PayloadMeta getMeta() {
        return payload;
    }

    public static JSONObject toJson(CampaignMeta meta) {
        // Any JSONException yields an empty object rather than a partly built one.
        try {
            JSONObject json = new JSONObject().put("campaign_id", meta.campaignId)
                    .put("campaign_name", meta.campaignName).put("expiry_time", meta.expiryTime)
                    .put("updated_time", meta.lastUpdatedTime)
                    .put("delivery_control", new JSONObject().put("priority", meta.deliveryControl.priority)
                            .put("max_show_count", meta.deliveryControl.maxShowCount)
                            .put("min_delay", meta.deliveryControl.minDelay))
                    .put("inapp_type", meta.templateType.name()).put("template_type", meta.templateName)
                    .put("delivery", CampaignDelivery.toJson(meta.delivery))
                    .put("payload", new JSONObject().put("timeout", meta.payload.timeout))
                    .put("campaign_context", meta.campaignContext);
            // Meta without a filter gets no trigger key, which fromJson reads back as a null
            // filter.
            if (meta.filter != null) {
                json.put("trigger", new JSONObject().put("event_name", meta.filter.eventName)
                        .put("condition", meta.filter.condition.conditionJson));
            }
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static CampaignMeta fromJson(JSONObject json) throws JSONException {
        // A missing delivery_control throws JSONException, while its three numbers default to 0
        // through optLong.
        JSONObject control = json.getJSONObject("delivery_control");
        JSONObject trigger = json.optJSONObject("trigger");
        // A missing delivery falls back to an empty object, which CampaignDelivery reads as any
        // screen, any context and any orientation.
        JSONObject delivery = json.optJSONObject("delivery");
        // An inapp_type other than NATIVE or HTML makes valueOf throw IllegalArgumentException,
        // not JSONException. A trigger without event_name throws JSONException. The timeout is 5
        // when payload or its timeout is absent: {"payload":{}} gives 5, and
        // {"payload":{"timeout":8}} gives 8.
        return new CampaignMeta(json.getString("campaign_id"), json.optString("campaign_name"),
                json.getLong("expiry_time"), json.optLong("updated_time"),
                new DeliveryControl(control.optLong("priority"), control.optLong("max_show_count"),
                        control.optLong("min_delay")),
                CampaignTemplateType.valueOf(json.getString("inapp_type")), json.getString("template_type"),
                CampaignDelivery.fromJson(delivery != null ? delivery : new JSONObject()),
                trigger == null ? null : new CampaignFilter(trigger.getString("event_name"),
                        trigger.optJSONObject("condition")),
                new PayloadMeta(json.optJSONObject("payload") != null
                        ? json.getJSONObject("payload").optLong("timeout", 5) : 5),
                json.optJSONObject("campaign_context"));
    }
}
