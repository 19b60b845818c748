/*
 * Builds the base request that core calls start from.
 */
package com.moengage.core.internal.utils;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.model.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class RestUtils {

    /**
     * The app id and the query params every call carries: os, app version, device time.
     */
    public static BaseRequest getBaseRequest(Context context) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("os", "ANDROID");
        // The app id comes from the global SdkConfig, not from the context.
        params.put("app_id", SdkConfig.getConfig().appId);
        try {
            // If the package lookup fails, app_ver falls back to 0 instead of failing the request.
            params.put("app_ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            params.put("app_ver", 0);
        }
        // device_ts is milliseconds at build time, not at send time.
        params.put("device_ts", System.currentTimeMillis());
        return new BaseRequest(SdkConfig.getConfig().appId, params);
    }
}
