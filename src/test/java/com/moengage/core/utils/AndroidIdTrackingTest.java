/*
 * Checks that the JSON built by AndroidIdTracking reads back as the same flag, and that an object
 * without the flag counts as disabled. The test runs under a plain Application, so no app class
 * from the manifest is loaded.
 */
package com.moengage.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidIdTrackingTest {

    @Test
    public void trackingFlagRoundTripsAndDefaultsToFalse() {
        assertTrue(AndroidIdTracking.isAndroidIdTrackingEnabled(AndroidIdTracking.buildAndroidIdTrackingJson(true)));
        assertFalse(AndroidIdTracking.isAndroidIdTrackingEnabled(AndroidIdTracking.buildAndroidIdTrackingJson(false)));
        assertFalse(AndroidIdTracking.isAndroidIdTrackingEnabled(new JSONObject()));
    }
}
