/*
 * Static checks and lookups used by the in-app code: whether the remote config and the user's
 * settings allow showing or uploading, and which screen and orientation are current.
 */
package com.moengage.inapp.internal;

import android.content.Context;
import android.content.res.Configuration;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.RemoteConfigManager;
import com.moengage.core.config.RemoteConfig;
import com.moengage.core.internal.storage.StorageProvider;

public final class InAppUtils {
    private InAppUtils() {
    }

    /**
     * True when the SDK and in-app are enabled in the remote config and the user has not opted
     * out.
     */
    public static boolean canShowInApp(Context context) {
        RemoteConfig config = RemoteConfigManager.instance.getConfig();
        // Reads the opt-out flag from stored settings on every call, so a change takes effect at
        // the next check.
        return config.isEnabled() && config.isInAppEnabled()
                && !StorageProvider.helper.getStatus(context, SdkConfig.getConfig()).getSettings().isOptedOut;
    }

    public static boolean canUploadStats(Context context) {
        RemoteConfig config = RemoteConfigManager.instance.getConfig();
        // Unlike canShowInApp, user opt-out is not checked here, so the stats upload depends only
        // on the remote config.
        return config.isEnabled() && config.isInAppEnabled();
    }

    /**
     * The class name of the activity in front, or null.
     */
    public static String getCurrentScreenName(Context context) {
        // Taken from the controller's weak activity reference. It is null between an activity's
        // stop and the next start.
        return InAppController.getInstance().getCurrentActivityName();
    }

    public static String getOrientation(Context context) {
        // Every orientation other than landscape, including an undefined one, maps to portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }
}
