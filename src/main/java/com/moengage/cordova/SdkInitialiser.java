/*
 * Wires the SDK together at app start in a fixed order, with SdkConfig, RemoteConfigManager and
 * InAppManager as the shared state. The remote config is loaded before the logging printers are
 * built, because the batch printer takes its switch and level from it. ConfigurationChangeHandler
 * receives the context before the config download starts, so a configuration change from then on
 * can reload the config. The lifecycle listener's counter turns activity starts and stops into
 * app-open and app-close calls.
 */
package com.moengage.cordova;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.moengage.core.MoEngage;
import com.moengage.core.SdkConfig;
import com.moengage.core.config.RemoteConfig;
import com.moengage.core.config.ConfigApiNetworkTask;
import com.moengage.core.config.RemoteConfigManager;
import com.moengage.core.inapp.InAppManager;
import com.moengage.core.integration.IntegrationHelper;
import com.moengage.core.internal.storage.StorageManager;
import com.moengage.core.logger.AndroidLogPrinter;
import com.moengage.core.logger.BatchLogPrinter;
import com.moengage.core.logger.MoEngageLogger;

/**
 * Starts the SDK from the app's builder.
 */
public class SdkInitialiser {

    /**
     * Keeps the builder's app id, log config, data centre and icons, loads the stored remote
     * config and adds the logcat printer and the batch printer (on when the remote config allows
     * SDK logs, at its level), then syncs the remote config off the main thread and hands the
     * app's activity lifecycle to the in-app module.
     */
    public static void initialise(Context context, MoEngage.Builder builder) {
        // Everything below uses the application context, which the cast to Application further
        // down requires.
        Context appContext = context.getApplicationContext();
        SdkConfig config = SdkConfig.getConfig();
        config.appId = builder.getAppId();
        config.dataCenter = builder.getDataCenter();
        config.notificationConfig = builder.getNotificationConfig();
        IntegrationHelper.setSdkConfig(builder.getLogConfig());
        // Debug mode follows the app's debuggable flag, not any builder setting.
        MoEngage.setDebugEnabled((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // loadConfig runs before getConfig, so the values read on the next line are the loaded
        // ones.
        RemoteConfigManager.instance.loadConfig(appContext);
        RemoteConfig remoteConfig = RemoteConfigManager.instance.getConfig();
        MoEngageLogger.addPrinter(new AndroidLogPrinter());
        MoEngageLogger.addPrinter(new BatchLogPrinter(appContext, remoteConfig.isSdkLogEnabled(), remoteConfig.getLogLevel()));
        ConfigurationChangeHandler.getInstance().context = appContext;
        ConfigApiNetworkTask configTask = new ConfigApiNetworkTask(appContext);
        // The download runs on a new thread named after the task, and initialise returns without
        // waiting for it.
        new Thread(configTask::execute, configTask.getTaskName()).start();
        // The in-app module gets the SDK instance from the store built for this config.
        InAppManager.getInstance().initialise(appContext, StorageManager.instance.getSdkStore(appContext, config).getSdkInstance());
        // The first activity started opens the app for the in-app module, the last one stopped closes it.
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Activities started but not yet stopped. Only the lifecycle callbacks below change
            // it.
            private int started;

            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value, so only a start from zero opens the app.
                // For example, A started gives 0 to 1 and onAppOpen; B started gives 1 to 2 and no
                // open.
                if (started++ == 0) {
                    InAppManager.getInstance().onAppOpen(activity);
                }
                InAppManager.getInstance().onActivityStarted(activity);
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
                InAppManager.getInstance().onActivityStopped(activity);
                // Pre-decrement, after the stopped activity was passed on. For example, B stopped
                // gives 2 to 1; A stopped gives 1 to 0 and onAppClose.
                if (--started == 0) {
                    InAppManager.getInstance().onAppClose(activity);
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                InAppManager.getInstance().onSaveInstanceState(activity, bundle);
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        MoEngageLogger.info("Core_SdkInitialiser initialise() : SDK started for app id " + config.appId);
    }
}
