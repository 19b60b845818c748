/*
 * Turns the network response from a campaign payload request into a PayloadResponse, and never
 * returns null. A null response maps to status 999, and a non-200 status keeps the status with the
 * error message. A 200 body is parsed as JSON and sent by its "inapp_type" to native or HTML
 * parsing through ResponseParser. Any exception on that path is logged and becomes a
 * PayloadResponse with an empty message and a third argument of true.
 */
package com.moengage.inapp.internal.data.parser;

import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.rest.NetworkResponse;
import com.moengage.inapp.internal.exceptions.ParseException;
import com.moengage.inapp.internal.model.CampaignPayload;
import com.moengage.inapp.internal.model.HtmlCampaign;
import com.moengage.inapp.internal.model.NativeCampaignPayload;
import com.moengage.inapp.internal.model.enums.CampaignTemplateType;
import com.moengage.inapp.internal.model.network.PayloadResponse;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampaignParser {
    /**
     * Prefix for the log messages this parser writes.
     */
    private final String tag;

    public CampaignParser() {
        this.tag = "InApp_5.2.2_Parser";
    }

    public final PayloadResponse campaignFromResponse(NetworkResponse networkResponse) {
        PayloadResponse payloadResponse;
        if (networkResponse == null)
            return new PayloadResponse(999, "");
        int statusCode = networkResponse.statusCode;
        if (statusCode != 200) {
            String errorMsg = networkResponse.errorMessage;
            // A missing error message becomes an empty string, so the response always carries a
            // non-null message.
            if (errorMsg == null) errorMsg = "";
            payloadResponse = new PayloadResponse(statusCode, errorMsg);
        } else {
            try {
                String networkResBody = networkResponse.responseBody;
                if (networkResBody != null) {
                    JSONObject responseJson = new JSONObject(networkResBody);
                    String inAppType = responseJson.getString("inapp_type");
                    CampaignPayload payload;
                    // valueOf throws IllegalArgumentException for an unknown type, and a missing
                    // "inapp_type" key throws JSONException; both are caught below. For example,
                    // "HTML" goes to parseHtmlCampaign.
                    switch (CampaignTemplateType.valueOf(inAppType)) {
                        case NATIVE:
                            payload = parseNativeCampaign(responseJson);
                            break;
                        case HTML:
                            payload = parseHtmlCampaign(responseJson);
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    // The raw body is kept alongside the parsed payload.
                    return new PayloadResponse(statusCode, networkResBody, payload);
                } else {
                    // A 200 status with no body returns the status and the error message, with no
                    // payload.
                    String errMsg = networkResponse.errorMessage;
                    if (errMsg == null) errMsg = "";
                    return new PayloadResponse(statusCode, errMsg);
                }
            } catch (Exception e) {
                MoEngageLogger.error(tag + " campaignFromJson() ", e);
                // Unlike the other error paths, this one passes true as the third argument.
                payloadResponse = new PayloadResponse(statusCode, "", true);
            }
        }
        return payloadResponse;
    }

    private HtmlCampaign parseHtmlCampaign(JSONObject jsonObject) throws ParseException, JSONException {
        return new ResponseParser().htmlCampaignFromJson(jsonObject);
    }

    private NativeCampaignPayload parseNativeCampaign(JSONObject jsonObject) throws ParseException, JSONException {
        ResponseParser responseParser = new ResponseParser();
        NativeCampaignPayload campaignPayload;
        // A missing "template_type" key throws JSONException; SELF_HANDLED payloads take a
        // separate parse path from all other template types.
        if ("SELF_HANDLED".equals(jsonObject.getString("template_type"))) {
            campaignPayload = responseParser.selfHandledFromJson(jsonObject);
        } else {
            campaignPayload = responseParser.campaignPayloadFromResponse(jsonObject);
        }
        return campaignPayload;
    }
}
