package com.moengage.core.utils;

import org.json.JSONObject;

import kotlin.h.b.e_2;

public final class AndroidIdTrackingKt {

    public static final boolean isAndroidIdTrackingEnabled(final JSONObject json) {
        e_2.d(json, "json");

        // A missing key reads as false.
        return json.optBoolean("isAndroidIdTrackingEnabled", false);
    }

    /**
     * Writes the same key that isAndroidIdTrackingEnabled reads, so the two round-trip.
     */
    public static final JSONObject buildAndroidIdTrackingJson(final boolean isEnabled) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.putBoolean("isAndroidIdTrackingEnabled", isEnabled);

        JSONObject json = jsonBuilder.build();
        e_2.c(json, "json.build()");

        return json;
    }
}
