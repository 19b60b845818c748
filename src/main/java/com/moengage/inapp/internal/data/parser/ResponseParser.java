/*
 * Parses network responses and JSON objects into in-app response and payload models. The meta
 * parser skips individual bad campaigns but fails the whole result when the body is not a JSON
 * object. The payload builders throw ParseException when a required text field is missing or
 * empty, so a caller gets an exception rather than a payload without content.
 */
package com.moengage.inapp.internal.data.parser;

import com.moengage.core.internal.rest.NetworkResponse;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.inapp.internal.exceptions.ParseException;
import com.moengage.inapp.internal.model.CampaignPayload;
import com.moengage.inapp.internal.model.HtmlCampaign;
import com.moengage.inapp.internal.model.NativeCampaignPayload;
import com.moengage.inapp.internal.model.SelfHandledPayload;
import com.moengage.inapp.internal.model.meta.CampaignMeta;
import com.moengage.inapp.internal.model.network.InAppMetaResponse;
import com.moengage.inapp.internal.model.network.StatsUploadResponse;
import com.moengage.inapp.internal.model.network.TestCampaignResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the in-app endpoints' answers into response models. Only status 200 counts as success.
 */
public final class ResponseParser {
    private final String tag = "InApp_5.2.2_ResponseParser";

    public TestCampaignResponse parseTestCampaign(NetworkResponse response) {
        // Delegates to CampaignParser. Success means only that a payload came out.
        CampaignPayload payload = new CampaignParser().campaignFromResponse(response).payload;
        return new TestCampaignResponse(payload != null, payload);
    }

    /**
     * A campaign whose meta does not parse is left out; the others are kept.
     */
    public InAppMetaResponse parseSyncInAppMeta(NetworkResponse response) {
        List<CampaignMeta> campaigns = new ArrayList<>();
        // A null response, a non-200 status or a missing body each give an unsuccessful result
        // with an empty list and zero intervals.
        if (response == null || response.statusCode != 200 || response.responseBody == null) {
            return new InAppMetaResponse(false, campaigns, 0, 0);
        }
        try {
            JSONObject json = new JSONObject(response.responseBody);
            // optJSONArray returns null for a missing or non-array key, and the loop condition
            // treats that as no campaigns.
            JSONArray array = json.optJSONArray("campaigns");
            for (int i = 0; array != null && i < array.length(); i++) {
                try {
                    // The per-campaign try means one bad entry is logged and skipped. For example,
                    // three entries with the second broken yield two metas.
                    campaigns.add(CampaignMeta.fromJson(array.getJSONObject(i)));
                } catch (Exception e) {
                    MoEngageLogger.error(tag + " parseSyncInAppMeta() : ", e);
                }
            }
            // Defaults of 900 for the sync interval and 0 for the minimum delay apply when the
            // server omits them.
            return new InAppMetaResponse(true, campaigns, json.optLong("sync_interval", 900),
                    json.optLong("min_delay_btw_inapps", 0));
        } catch (JSONException e) {
            MoEngageLogger.error(tag + " parseSyncInAppMeta() : ", e);
            return new InAppMetaResponse(false, campaigns, 0, 0);
        }
    }

    public StatsUploadResponse parseStatsUpload(NetworkResponse response) {
        // Only 200 counts. A 201 or 204 is a failure here, which makes StatsUploader throw.
        return new StatsUploadResponse(response != null && response.statusCode == 200);
    }

    public HtmlCampaign htmlCampaignFromJson(JSONObject json) throws ParseException, JSONException {
        // campaign_id must exist, since getString throws JSONException otherwise. The template
        // type defaults to "HTML".
        return new HtmlCampaign(json.getString("campaign_id"), json.optString("template_type", "HTML"),
                required(json, "html"));
    }

    public SelfHandledPayload selfHandledFromJson(JSONObject json) throws ParseException, JSONException {
        return new SelfHandledPayload(json.getString("campaign_id"), required(json, "payload"));
    }

    public NativeCampaignPayload campaignPayloadFromResponse(JSONObject json) throws ParseException, JSONException {
        // Here template_type is required too, unlike the HTML builder.
        return new NativeCampaignPayload(json.getString("campaign_id"), json.getString("template_type"),
                required(json, "content"));
    }

    private String required(JSONObject json, String key) throws ParseException {
        // The empty default makes a missing key and an empty value the same failure.
        String value = json.optString(key, "");
        if (value.isEmpty()) {
            throw new ParseException("Campaign payload has no " + key);
        }
        return value;
    }
}
