/*
 * Reads and writes the Android ID tracking flag in a JSON object under one key.
 */
package com.moengage.core.utils;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class AndroidIdTracking {

    public static final boolean isAndroidIdTrackingEnabled(final JSONObject json) {
        // A null json is rejected with an exception before any read.
        Intrinsics.checkNotNullParameter(json, "json");

        // A missing key reads as false.
        return json.optBoolean("isAndroidIdTrackingEnabled", false);
    }

    /**
     * Writes the same key that isAndroidIdTrackingEnabled reads, so the two round-trip.
     */
    public static final JSONObject buildAndroidIdTrackingJson(final boolean isEnabled) {
        JSONObject json = new JsonBuilder().putBoolean("isAndroidIdTrackingEnabled", isEnabled).build();
        // Fails with an exception if build returned null, so callers always get a non-null object.
        Intrinsics.checkNotNullExpressionValue(json, "json.build()");

        return json;
    }
}
