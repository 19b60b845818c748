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
public class AndroidIdTrackingKtTest {

    @Test
    public void trackingFlagRoundTripsAndDefaultsToFalse() {
        assertTrue(AndroidIdTrackingKt.isAndroidIdTrackingEnabled(AndroidIdTrackingKt.buildAndroidIdTrackingJson(true)));
        assertFalse(AndroidIdTrackingKt.isAndroidIdTrackingEnabled(AndroidIdTrackingKt.buildAndroidIdTrackingJson(false)));
        assertFalse(AndroidIdTrackingKt.isAndroidIdTrackingEnabled(new JSONObject()));
    }
}
