/*
 * An immutable device description that toJson turns into the request's field names.
 */
package com.moengage.core.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device as campaigns are requested for it.
 */
public final class DeviceInfo {
    public final String deviceType;
    public final int osVersion;
    public final String model;
    public final String manufacturer;

    public DeviceInfo(String deviceType, int osVersion, String model, String manufacturer) {
        this.deviceType = deviceType;
        this.osVersion = osVersion;
        this.model = model;
        this.manufacturer = manufacturer;
    }

    /**
     * Builds a new object on each call. osVersion goes in as a number, and a null string field
     * leaves its key out, because JSONObject.put removes the key for null.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("device_type", deviceType).put("os_version", osVersion).put("model", model).put("manufacturer", manufacturer);
    }
}
