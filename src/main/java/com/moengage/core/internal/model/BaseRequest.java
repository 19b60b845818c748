/*
 * An immutable base for requests. The copy constructor lets subclasses such as LogRequest reuse
 * another request's app id and params.
 */
package com.moengage.core.internal.model;

import org.json.JSONObject;

/**
 * What every request to the data centre carries: the app id and the default query params.
 */
public class BaseRequest {
    public final String appId;
    public final JSONObject defaultParams;

    public BaseRequest(String appId, JSONObject defaultParams) {
        this.appId = appId;
        this.defaultParams = defaultParams;
    }

    /**
     * Shares the same defaultParams object rather than copying it.
     */
    public BaseRequest(BaseRequest request) {
        this(request.appId, request.defaultParams);
    }
}
