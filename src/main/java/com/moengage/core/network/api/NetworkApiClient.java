package com.moengage.core.network.api;

import com.moengage.core.internal.model.LogRequest;
import com.moengage.core.network.payload.ApiResult;
import com.moengage.core.network.payload.ConfigApiRequest;
import com.moengage.core.network.payload.DeviceAddRequest;
import com.moengage.core.network.payload.ReportAddRequest;
import com.moengage.core.network.payload.ValidationResult;
import com.moengage.core.network.parser.ResponseParser;
import com.moengage.core.internal.rest.NetworkResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * Makes no requests itself. Each call is passed to the ApiManager, and the raw NetworkResponse
 * is turned into a result by ResponseParser.
 */
public final class NetworkApiClient implements NetworkApi {

    private final ApiManager apiManager;

    private final ResponseParser responseParser;

    public NetworkApiClient(ApiManager apiManager) {
        Intrinsics.checkNotNullParameter(apiManager, "apiManager");

        this.apiManager = apiManager;
        // One parser is created per client and reused for every response.
        this.responseParser = new ResponseParser();
    }

    /**
     * sends the log request
     */
    @Override
    public void sendLogRequest(LogRequest logRequest) {

        Intrinsics.checkNotNullParameter(logRequest, "logRequest");

        // Any response is discarded, so callers get no success or failure signal for logs.
        apiManager.sendLog(logRequest);
    }

    @Override
    public ApiResult sendConfigRequest(final ConfigApiRequest configApiRequest) {
        Intrinsics.checkNotNullParameter(configApiRequest, "configApiRequest");

        NetworkResponse apiResponse = apiManager.configApi(configApiRequest);

        return responseParser.parseConfigResponse(apiResponse);
    }

    /**
     * Sends a report add request and validates the response
     */
    @Override
    public ValidationResult sendReportAddRequest(ReportAddRequest reportAddRequest) {
        Intrinsics.checkNotNullParameter(reportAddRequest, "reportAddRequest");

        NetworkResponse networkResponse = apiManager.reportAdd(reportAddRequest);
        // The response is handed to the parser unchanged; no retry happens here.
        return responseParser.validateStatus(networkResponse);
    }

    /**
     * Sends a device add request
     * @return whether the request succeeded
     */
    @Override
    public boolean sendDeviceAddRequest(DeviceAddRequest deviceAddRequest) {
        Intrinsics.checkNotNullParameter(deviceAddRequest, "deviceAddRequest");

        NetworkResponse response = apiManager.deviceAdd(deviceAddRequest);
        return responseParser.isSuccessful(response);
    }
}
