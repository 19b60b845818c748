package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.LogConfig;
import com.moengage.core.f.i;

public class MoEngage {
    private static boolean debugEnabled;

    /**
     * True when the app is a debuggable build; set at start.
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Collects the app's settings for the SDK start.
     */
    public static class b_2 {
        private final String appId;
        private LogConfig logConfig;
        private i notificationConfig;
        private a dataCenter;

        public b_2(Application application, String appId) {
            this.appId = appId;
        }

        public b_2 f(LogConfig logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        public b_2 g(i notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        public b_2 h(a dataCenter) {
            this.dataCenter = dataCenter;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public LogConfig getLogConfig() {
            return logConfig;
        }

        public i getNotificationConfig() {
            return notificationConfig;
        }

        public a getDataCenter() {
            return dataCenter;
        }
    }
}
