package com.moengage.core.model;

import org.json.JSONObject;

/**
 * The device-trigger module's name for the SDK instance; the same type as the core's.
 */
public class SdkInstance extends com.moengage.core.internal.model.SdkInstance {

    public SdkInstance(String appId, JSONObject defaultParams, boolean enabled) {
        super(appId, defaultParams, enabled);
    }
}
