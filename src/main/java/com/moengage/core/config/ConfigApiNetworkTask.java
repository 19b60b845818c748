/*
 * Runs as a sync task that asks the server for the remote config, stores the raw response in
 * preferences when the call succeeds, and then reads the SDK state back to decide whether the
 * in-memory config should be rebuilt. Control stops early when no app id is configured or when the
 * parsed state reports the SDK disabled, and the task is marked successful only when a reload
 * happens.
 */
package com.moengage.core.config;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.executor.BaseTask;
import com.moengage.core.internal.executor.TaskResult;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.storage.SdkStateParser;
import com.moengage.core.internal.utils.MoEUtils;
import com.moengage.core.internal.utils.RestUtils;
import com.moengage.core.network.api.ApiManager;
import com.moengage.core.network.api.NetworkApiClient;
import com.moengage.core.network.payload.ConfigApiRequest;
import com.moengage.core.storage.prefs.PrefsStore;

/**
 * Sync task "SYNC_CONFIG": fetches the remote config from the data centre, keeps it, and reloads
 * the config in force when the stored SDK state asks for it.
 */
public final class ConfigApiNetworkTask extends BaseTask {
  private final String tag;

  public ConfigApiNetworkTask(Context context) {
    super(context);
    this.tag = "Core_ConfigApiNetworkTask";
  }

  @Override
  public boolean isSyncTask() {
    return true;
  }

  @Override
  public String getTaskName() {
    return "SYNC_CONFIG";
  }

  @Override
  public TaskResult execute() {
    MoEngageLogger.debug(tag + " execute() : Executing task.");
    try {
      // Without an app id no request is built, and the inherited taskResult is returned as it
      // stood.
      if (MoEUtils.isEmpty(SdkConfig.getConfig().appId)) {
        MoEngageLogger.debug(tag + " execute() : App id missing cannot make config api call.");
        return taskResult;
      }
      // The data centre's answer is kept; when the call fails, the stored config stays.
      var apiResult = new NetworkApiClient(new ApiManager(context))
          .sendConfigRequest(new ConfigApiRequest(RestUtils.getBaseRequest(context), false));
      if (apiResult.isSuccessful()) {
        new PrefsStore(context, SdkConfig.getConfig())
            .putString(SdkStateParser.KEY_REMOTE_CONFIG, apiResult.getConfigApiData().responseString);
      }
      // The state is read only after the store step, so a successful response is already saved
      // under the key that SdkStateParser itself defines.
      var sdkStateResult = SdkStateParser.instance.parse(context, SdkConfig.getConfig());
      if (!sdkStateResult.getState().isEnabled()) {
        MoEngageLogger.debug(tag + " execute() : SDK disabled");
        return taskResult;
      }
      var shouldLoadConfig = sdkStateResult.shouldLoadConfig();
      if (shouldLoadConfig) {
        RemoteConfigManager.instance.loadConfig(context);
      }
      // Success mirrors the reload decision, so a state that asks for no reload gives false even
      // when the network call worked.
      taskResult.setSuccess(shouldLoadConfig);
      MoEngageLogger.debug(tag + " execute() : Completed execution.");
    } catch (Exception e) {
      MoEngageLogger.error(tag + " execute() : ", e);
    }
    return taskResult;
  }
}
