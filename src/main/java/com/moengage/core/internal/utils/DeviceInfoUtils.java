/*
 * Builds a DeviceInfo from the screen size class and the Build constants.
 */
package com.moengage.core.internal.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.moengage.core.internal.model.DeviceInfo;

public final class DeviceInfoUtils {

    /**
     * The device type ("TABLET" for a large screen, else "MOBILE"), OS level, model and maker.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        // Masking keeps only the size bits; LARGE and XLARGE both count as tablet because the size
        // constants rise in that order, while SMALL, NORMAL and UNDEFINED give mobile.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        String deviceType = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "TABLET" : "MOBILE";
        return new DeviceInfo(deviceType, Build.VERSION.SDK_INT, Build.MODEL, Build.MANUFACTURER);
    }
}
