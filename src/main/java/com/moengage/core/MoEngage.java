/*
 * Keeps the process-wide debug flag and defines the builder whose values SdkInitialiser copies
 * into SdkConfig at start. The builder stores each setting as given, with no checks or defaults,
 * so unset log, notification and data-centre settings come back null.
 */
package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;

public class MoEngage {
    /**
     * Static, so there is one value for the whole process; it is false until setDebugEnabled runs.
     */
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
    public static class Builder {
        private final String appId;
        private LogConfig logConfig;
        private NotificationConfig notificationConfig;
        private DataCenter dataCenter;

        /**
         * The application is not stored. Only the app id is kept, and it cannot change afterwards.
         */
        public Builder(Application application, String appId) {
            this.appId = appId;
        }

        /**
         * Each setter returns the builder so calls can be chained.
         */
        public Builder setLogConfig(LogConfig logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        public Builder setNotificationConfig(NotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        public Builder setDataCenter(DataCenter dataCenter) {
            this.dataCenter = dataCenter;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public LogConfig getLogConfig() {
            return logConfig;
        }

        public NotificationConfig getNotificationConfig() {
            return notificationConfig;
        }

        public DataCenter getDataCenter() {
            return dataCenter;
        }
    }
}
