/*
 * Runs on app open in two stages. First, once more than 900 seconds have passed since the last
 * HTML asset clean-up, it hands the ids of all stored HTML campaigns to HtmlAssetsCleaner and
 * records the clean-up time. Second, it asks CampaignEvaluator whether a server sync of campaign
 * meta is due. If one is, it fetches the meta, prunes expired campaigns, refreshes the cache,
 * notifies the controller and replays pending events. The repository and controller fields are
 * assigned at the start of execute() and read by the private helpers, so the helpers only work
 * after that. Any exception is logged and swallowed.
 */
package com.moengage.inapp.internal.jobs;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.model.DeviceInfo;
import com.moengage.core.internal.model.Event;
import com.moengage.core.internal.utils.DateTimeUtils;
import com.moengage.core.internal.utils.DeviceInfoUtils;
import com.moengage.inapp.internal.CampaignEvaluator;
import com.moengage.inapp.internal.InAppController;
import com.moengage.inapp.internal.RepositoryProvider;
import com.moengage.inapp.internal.repository.CampaignRepository;
import com.moengage.inapp.internal.repository.HtmlAssetsCleaner;
import com.moengage.inapp.internal.model.enums.CampaignTemplateType;
import com.moengage.inapp.internal.model.meta.Campaign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class AppOpenJob {

    private final Context context;

    /**
     * Null until execute() assigns it, as is controller below; clearHtmlAssetsCache, syncMeta and
     * isSyncDue all dereference them.
     */
    private CampaignRepository repository;

    private InAppController controller;

    private final String tag = "InApp_5.2.2_AppOpenJob";

    public AppOpenJob(Context context) {
        this.context = context;
    }

    public void execute() {
        try {
            CampaignEvaluator evaluator = new CampaignEvaluator();
            repository = RepositoryProvider.instance.getRepository(context, SdkConfig.getConfig());
            controller = InAppController.getInstance();
            long currentTime = DateTimeUtils.currentSeconds();

            if (isSyncDue(currentTime)) {
                clearHtmlAssetsCache();
                /*
                 * record when the html assets were last cleared
                 */
                repository.storeHtmlAssetsDeleteTime(currentTime);
            }

            long lastSyncTime = repository.getLastSyncTime();
            // The clock is read again after the clean-up step, so the sync check uses the time
            // after that step.
            currentTime = DateTimeUtils.currentSeconds();
            long syncInterval = repository.getSyncInterval();
            // A sync is requested from the evaluator using the stored last sync time, the stored
            // interval and the controller's pending-sync flag; when none is needed, the job ends
            // here.
            if (!evaluator.isServerSyncRequired(lastSyncTime, currentTime, syncInterval, controller.isSyncPending())) {
                MoEngageLogger.verbose(tag + " execute() : Serve sync not required. Next Sync will happen at: " + DateTimeUtils.formatTime(repository.getLastSyncTime()));
                return;
            }

            syncMeta();
        } catch (Exception e) {
            MoEngageLogger.error(tag + " execute() : ", e);
        }
    }

    private void clearHtmlAssetsCache() {
        MoEngageLogger.verbose(tag + " clearHtmlAssetsCache() : clearing html assets folder ...");
        List<Campaign> allCampaigns = repository.getAllCampaigns();
        List<Campaign> htmlCampList = new ArrayList<>();
        for (Campaign element : allCampaigns) {
            if (element.campaignMeta.templateType == CampaignTemplateType.HTML) {
                htmlCampList.add(element);
            }
        }
        // The list is pre-sized to the number of HTML campaigns, since htmlCampList is a
        // collection and its size is used instead of the default 10.
        Collection<String> campaignIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(htmlCampList, 10));
        for (Campaign htmlCampaign : htmlCampList) {
            campaignIds.add(htmlCampaign.campaignMeta.campaignId);
        }
        // Converting to a set collapses duplicate campaign ids before they reach the cleaner.
        Set<String> campaignIdList = CollectionsKt.toSet(campaignIds);
        new HtmlAssetsCleaner(context).clearAssets(campaignIdList);
    }

    private void syncMeta() {
        MoEngageLogger.verbose(tag + " syncMeta() : fetching camapign meta ...");
        DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(context);
        // The clean-up, cache refresh and event replay below run only when the meta fetch reports
        // success.
        if (repository.fetchCampaignMeta(deviceInfo)) {

            /*
             * clear stale campaigns from database.
             */
            repository.deleteExpiredCampaigns();

            /*
             * refresh the cached campaign state.
             */
            repository.updateCache();

            controller.onSyncSuccess(context);

            // Pending events are replayed after updateCache, so they are processed with the
            // freshly synced campaigns.
            for (Event event : controller.getPendingEvents()) {
                controller.processPendingEvent(context, event);
            }

        }
        // Runs whether or not the fetch succeeded, so the controller is told the attempt ended in
        // both cases.
        controller.onSyncAttemptComplete();
    }

    private boolean isSyncDue(long currentTime) {
        // The last delete time plus 900 seconds; for example, with a delete time of 1000 a
        // clean-up is due only when currentTime is above 1900, and at exactly 1900 it is not.
        long lastSyncInterval = repository.getHtmlAssetsDeleteTime() + 900L;
        if (lastSyncInterval < currentTime) {
            return true;
        } else {
            return false;
        }
    }
}
