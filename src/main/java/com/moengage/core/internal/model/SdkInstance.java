/*
 * Pairs the base request data, app id and default params, with the account-enabled flag, so one
 * object carries both what request building needs and the enable check; the flag is fixed once
 * constructed.
 */
package com.moengage.core.internal.model;

import org.json.JSONObject;

/**
 * The SDK as it stands on this device: app id, default request params and whether the account
 * is enabled. Requests to the data centre can be built from it.
 */
public class SdkInstance extends BaseRequest {
    private final boolean enabled;

    public SdkInstance(String appId, JSONObject defaultParams, boolean enabled) {
        super(appId, defaultParams);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
