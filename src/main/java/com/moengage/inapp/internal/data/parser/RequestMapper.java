/*
 * Builds JSON bodies for the in-app meta, payload, test-campaign and stats endpoints and posts
 * them over HttpURLConnection. Each public method wraps the request's default params, picks the
 * path and timeout, and turns any exception into a response carrying the exception text as its
 * error. post returns the body as the answer for statuses below 400 and as the error otherwise.
 * ResponseParser reads these responses.
 */
package com.moengage.inapp.internal.data.parser;

import com.brisaria.bata.app.AppConfig;
import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.rest.NetworkResponse;
import com.moengage.inapp.internal.model.CampaignEvent;
import com.moengage.inapp.internal.model.network.InAppMetaRequest;
import com.moengage.inapp.internal.model.network.PayloadRequest;
import com.moengage.inapp.internal.model.network.StatsUploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the in-app requests to the data centre (the SDK_DATA_CENTER_HOST setting) as JSON posts.
 * A call that gets no answer gives status -1.
 */
public final class RequestMapper {

    public NetworkResponse fetchCampaignMeta(InAppMetaRequest request) {
        try {
            JSONObject body = params(request.sdkInstance).put("device", request.deviceInfo.toJson());
            // The meta fetch uses a fixed 10-second timeout, and the app id ends the path.
            return post("/v3/inapp/meta/" + request.sdkInstance.appId, body, 10);
        } catch (Exception e) {
            return new NetworkResponse(-1, null, e.toString());
        }
    }

    public NetworkResponse fetchCampaignPayload(PayloadRequest request) {
        try {
            // The payload body adds the screen, the app context as an array, the device and the
            // template type's enum name.
            JSONObject body = params(request).put("screen_name", request.screenName)
                    .put("app_context", new JSONArray(request.appContext))
                    .put("device", request.deviceInfo.toJson())
                    .put("inapp_type", request.templateType.name());
            // The trigger event is added only when present, so the key is absent rather than null.
            if (request.triggerEvent != null) {
                body.put("trigger_event", request.triggerEvent.toJson());
            }
            // The timeout comes from the request, in seconds, and the campaign id ends the path.
            return post("/v3/inapp/campaigns/" + request.campaignId, body, request.timeout);
        } catch (Exception e) {
            return new NetworkResponse(-1, null, e.toString());
        }
    }

    public NetworkResponse fetchTestCampaign(PayloadRequest request) {
        try {
            // The test campaign request sends only the default params.
            return post("/v3/inapp/test/" + request.campaignId, params(request), request.timeout);
        } catch (Exception e) {
            return new NetworkResponse(-1, null, e.toString());
        }
    }

    public NetworkResponse uploadStats(StatsUploadRequest request) {
        try {
            JSONArray stats = new JSONArray();
            for (CampaignEvent event : request.events) {
                // Each event becomes one entry with its request id, timestamp and stored payload,
                // in the order the events were read.
                stats.put(new JSONObject().put("request_id", event.requestId).put("timestamp", event.time)
                        .put("payload", event.payload));
            }
            return post("/v3/inapp/stats/" + request.sdkInstance.appId, params(request.sdkInstance).put("stats", stats), 10);
        } catch (Exception e) {
            return new NetworkResponse(-1, null, e.toString());
        }
    }

    /**
     * Default params go under query_params inside the JSON body, not in the URL.
     */
    private JSONObject params(BaseRequest request) throws Exception {
        return new JSONObject().put("query_params", request.defaultParams);
    }

    private NetworkResponse post(String path, JSONObject body, long timeoutSeconds) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                AppConfig.getProperty("SDK_DATA_CENTER_HOST").trim() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Seconds become milliseconds: a 10-second timeout becomes 10000 for both connect and
            // read.
            connection.setConnectTimeout((int) (timeoutSeconds * 1000));
            connection.setReadTimeout((int) (timeoutSeconds * 1000));
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status sends the request and waits for it. A failure here throws, and
            // the public method turns it into status -1.
            int status = connection.getResponseCode();
            // Statuses of 400 and above read the error stream, which can be null, hence the check
            // below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(text);
                }
            }
            String answer = text.toString("UTF-8");
            // Example: 204 gives an empty answer, and 404 gives the server's text as the error
            // with no answer.
            return status < 400 ? new NetworkResponse(status, answer, null) : new NetworkResponse(status, null, answer);
        } finally {
            // The connection is disconnected even when writing or reading throws.
            connection.disconnect();
        }
    }
}
