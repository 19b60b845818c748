package com.moengage.cordova;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.moengage.core.MoEngage;
import com.moengage.core.SdkConfig;
import com.moengage.core.config.ChangelessTablesConfig;
import com.moengage.core.config.RemoteConfigManager;
import com.moengage.core.integration.IntegrationHelper;
import com.moengage.core.logger.AndroidLogPrinter;
import com.moengage.core.logger.BatchLogPrinter;
import com.moengage.core.logger.MoEngageLogger;

/**
 * Starts the SDK from the app's builder.
 */
public class c_2 {

    /**
     * Keeps the builder's app id, log config, data centre and icons, loads the stored remote
     * config and adds the logcat printer and the batch printer (on when the remote config allows
     * SDK logs, at its level).
     */
    public static void a(Context context, MoEngage.b_2 builder) {
        Context appContext = context.getApplicationContext();
        SdkConfig config = SdkConfig.getConfig();
        config.appId = builder.getAppId();
        config.dataCenter = builder.getDataCenter();
        config.notificationConfig = builder.getNotificationConfig();
        IntegrationHelper.setSdkConfig(builder.getLogConfig());
        MoEngage.setDebugEnabled((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        RemoteConfigManager.instance.loadConfig(appContext);
        ChangelessTablesConfig remoteConfig = RemoteConfigManager.instance.getConfig();
        MoEngageLogger.addPrinter(new AndroidLogPrinter());
        MoEngageLogger.addPrinter(new BatchLogPrinter(appContext, remoteConfig.isSdkLogEnabled(), remoteConfig.getLogLevel()));
        b_2.a().context = appContext;
        MoEngageLogger.info("Core_c_2 a() : SDK started for app id " + config.appId);
    }
}
