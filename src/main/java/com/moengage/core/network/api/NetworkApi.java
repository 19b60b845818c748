/*
 * Declares four network calls of the SDK core, one per request type; NetworkApiClient implements
 * it by handing each request to ApiManager and turning the response into the declared return type.
 */
package com.moengage.core.network.api;

import com.moengage.core.internal.model.LogRequest;
import com.moengage.core.network.payload.ApiResult;
import com.moengage.core.network.payload.ConfigApiRequest;
import com.moengage.core.network.payload.DeviceAddRequest;
import com.moengage.core.network.payload.ReportAddRequest;
import com.moengage.core.network.payload.ValidationResult;

public interface NetworkApi {
    void sendLogRequest(LogRequest logRequest);

    ApiResult sendConfigRequest(ConfigApiRequest configApiRequest);

    ValidationResult sendReportAddRequest(ReportAddRequest reportAddRequest);

    boolean sendDeviceAddRequest(DeviceAddRequest deviceAddRequest);

}
