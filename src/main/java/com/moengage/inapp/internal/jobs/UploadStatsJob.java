/*
 * Uploads in-app stats through the StatsUploader when InAppUtils.canUploadStats allows it, then
 * clears the uploaded stats from the repository; exceptions are logged and swallowed.
 */
package com.moengage.inapp.internal.jobs;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.inapp.internal.InAppUtils;
import com.moengage.inapp.internal.RepositoryProvider;
import com.moengage.inapp.internal.StatsUploader;
import com.moengage.inapp.internal.UploadManagerProvider;
import com.moengage.inapp.internal.repository.CampaignRepository;

public final class UploadStatsJob {

    private final Context context;

    public UploadStatsJob(Context context) {
        this.context = context;
    }

    private final String tag = "InApp_5.2.2_UploadStats";

    public void upload() {
        try {
            CampaignRepository repository = RepositoryProvider.instance.getRepository(context, SdkConfig.getConfig());
            // The repository is obtained before this check, but nothing is uploaded or cleared
            // when uploads are not allowed.
            if (!InAppUtils.canUploadStats(context)) {
                return;
            }
            StatsUploader statsUploader = UploadManagerProvider.instance.getStatsUploader();
            statsUploader.uploadStats(context, SdkConfig.getConfig());
            // Clearing runs only if uploadStats returns without throwing; an exception skips
            // straight to the catch, so the stats stay stored.
            repository.clearUploadedStats();
        } catch (Exception e) {
            MoEngageLogger.error(tag + " upload() : ", e);
        }
    }
}
