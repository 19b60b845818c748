/*
 * Converts network responses into result objects for callers. isSuccessful gives a plain yes or
 * no, validateStatus wraps a status check in a ValidationResult, and parseConfigResponse turns a
 * config response body into a ConfigPayload inside an ApiResult. The methods are independent and
 * share only the log tag.
 */
package com.moengage.core.network.parser;

import com.moengage.core.internal.CoreConstants;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.model.ConfigPayload;
import com.moengage.core.network.payload.ApiResult;
import com.moengage.core.network.payload.ValidationResult;
import com.moengage.core.internal.rest.NetworkResponse;

/**
 * Parser class that converts network response into inner data models
 */

public final class ResponseParser {

    private final String TAG = "Core_ResponseParser";

    public final boolean isSuccessful(NetworkResponse networkResponse) {
        return networkResponse != null && networkResponse.statusCode == 200;
    }

    /**
     * Accepts either 200 or the alternate success code, so it is looser than isSuccessful. A null
     * response counts as a failure.
     */
    public final ValidationResult validateStatus(NetworkResponse networkResponse) {
        if (networkResponse == null || (networkResponse.statusCode != 200
                && networkResponse.statusCode != CoreConstants.ALTERNATE_SUCCESS_STATUS_CODE)) {
            return new ValidationResult(false);
        }
        return new ValidationResult(true);
    }

    public final ApiResult parseConfigResponse(NetworkResponse networkResponse) {
        try {
            // Only 200 counts here, so a response with the alternate success code still gives a
            // failed ApiResult.
            if (networkResponse == null || networkResponse.statusCode != 200) {
                return new ApiResult(false, null);
            }

            // A 200 response with a null or zero-length body is still a failure and carries no
            // payload.
            boolean isBodyEmpty = true;
            if (networkResponse.responseBody != null && networkResponse.responseBody.length() != 0) {
                isBodyEmpty = false;
            }
            if (!isBodyEmpty) {
                return new ApiResult(true, new ConfigPayload(networkResponse.responseBody));
            }
            return new ApiResult(false, null);
        } catch (Exception e) {
            MoEngageLogger.error(this.TAG + " parseConfigApiResponse() : ", e);
            return new ApiResult(false, null);
        }
    }
}
