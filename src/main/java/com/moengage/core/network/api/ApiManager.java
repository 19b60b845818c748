/*
 * Builds JSON bodies for four endpoints and sends each through post, which makes a blocking POST
 * and wraps the result in a NetworkResponse. The public request methods never throw: any
 * exception, from JSON building or the connection, becomes a NetworkResponse with status -1 and
 * the exception text. The host is read from the app's settings on every post, so a changed setting
 * applies to the next request. Calls block for up to the connect and read timeouts, so they belong
 * off the main thread.
 */
package com.moengage.core.network.api;

import android.content.Context;

import com.brisaria.bata.app.AppConfig;

import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.model.LogEntry;
import com.moengage.core.internal.model.LogRequest;
import com.moengage.core.internal.rest.NetworkResponse;
import com.moengage.core.internal.utils.MoEUtils;
import com.moengage.core.network.payload.ConfigApiRequest;
import com.moengage.core.network.payload.DeviceAddPayload;
import com.moengage.core.network.payload.DeviceAddRequest;
import com.moengage.core.network.payload.ReportAddRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes the core's HTTP calls to the data centre whose host the SDK_DATA_CENTER_HOST setting names.
 */
public final class ApiManager {

    private final Context context;

    public ApiManager(Context context) {
        this.context = context;
    }

    public NetworkResponse sendLog(LogRequest logRequest) {
        try {
            JSONArray logs = new JSONArray();
            for (LogEntry entry : logRequest.logs) {
                logs.put(entry.toJson());
            }
            // The body is a logs array, with query_params added when the request has default
            // params; no request id header is sent.
            return post("/v1/sdklogs/" + logRequest.appId, null, withParams(logRequest, new JSONObject().put("logs", logs)));
        } catch (Exception e) {
            return new NetworkResponse(-1, null, e.toString());
        }
    }

    public NetworkResponse configApi(ConfigApiRequest request) {
        try {
            // The body carries the encryption flag and, when present, the default params as
            // query_params.
            return post("/v3/sdkconfig/" + request.appId, null, withParams(request, new JSONObject().put("encryption", request.isEncryptionEnabled())));
        } catch (Exception e) {
            return new NetworkResponse(-1, null, e.toString());
        }
    }

    /**
     * A report for the test server goes to its own path.
     */
    public NetworkResponse reportAdd(ReportAddRequest request) {
        try {
            JSONObject body = request.getReportAddPayload().getBatchData();
            // query_params is added only when the payload has them.
            if (request.getReportAddPayload().getQueryParams() != null) {
                body.put("query_params", request.getReportAddPayload().getQueryParams());
            }
            // The app id ends both paths, e.g. app id abc gives /v2/report/add/abc, or
            // /integration/report/add/abc for the test server.
            String path = (request.shouldSendRequestToTestServer() ? "/integration/report/add/" : "/v2/report/add/") + request.appId;
            return post(path, request.getRequestId(), body);
        } catch (Exception e) {
            return new NetworkResponse(-1, null, e.toString());
        }
    }

    public NetworkResponse deviceAdd(DeviceAddRequest request) {
        try {
            DeviceAddPayload payload = request.getDeviceAddPayload();
            // query_params is put even when null; JSONObject.put with a null value removes the
            // key, so the body then holds only data.
            JSONObject body = new JSONObject().put("data", payload.getDeviceInfo()).put("query_params", payload.getQueryParams());
            // meta is written only when the payload has SdkMeta.
            if (payload.getSdkMeta() != null) {
                body.put("meta", new JSONObject().put("bid", payload.getSdkMeta().batchId).put("request_time", payload.getSdkMeta().requestTime));
            }
            return post("/v2/device/add/" + request.appId, request.getRequestId(), body);
        } catch (Exception e) {
            return new NetworkResponse(-1, null, e.toString());
        }
    }

    private JSONObject withParams(BaseRequest request, JSONObject body) throws Exception {
        // With null default params the body is sent unchanged.
        return request.defaultParams == null ? body : body.put("query_params", request.defaultParams);
    }

    /**
     * Posts UTF-8 JSON to the host plus path and returns the status with body or error text;
     * unlike the public methods, it lets exceptions propagate.
     */
    public NetworkResponse post(String path, String requestId, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(getHost(context) + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 10 s to connect and 10 s per read; a timeout throws, which the public methods turn
            // into status -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            // The request id header goes out only for non-blank ids; sendLog and configApi pass
            // null.
            if (!MoEUtils.isEmpty(requestId)) {
                connection.setRequestProperty("MOE-REQUEST-ID", requestId);
            }
            // Closing the output stream ends the body; getResponseCode then waits for the server's
            // status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Statuses from 400 up are read from the error stream, as getInputStream throws for
            // them; e.g. 404 gives errorMessage set and a null body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = read(in);
            return status < 400 ? new NetworkResponse(status, text, null) : new NetworkResponse(status, null, text);
        } finally {
            // disconnect runs even when writing or reading fails, releasing the connection.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        // getErrorStream can return null when the server sent no body, which gives null text.
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1 at end of stream; try-with-resources
            // then closes the stream.
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * The data centre's base URL, from the app's settings.
     */
    static String getHost(Context context) {
        // Read on every post call, with no caching here.
        return AppConfig.getProperty("SDK_DATA_CENTER_HOST");
    }
}
