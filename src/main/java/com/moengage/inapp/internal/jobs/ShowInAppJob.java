/*
 * Picks one eligible general campaign and shows it. After the canShowInApp gate and
 * InAppSetup.setup, it reads the general campaigns from the repository's in-app cache and lets
 * CampaignEvaluator choose one. That choice uses the stored evaluation state, the app context list
 * and the current screen name. It then builds a PayloadRequest for that campaign, fetches the
 * payload and passes campaign and payload to InAppController.showInApp. Each failed check returns
 * without showing anything, and exceptions are logged.
 */
package com.moengage.inapp.internal.jobs;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.SdkConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.model.DeviceInfo;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.internal.utils.DeviceInfoUtils;
import com.moengage.inapp.internal.CampaignEvaluator;
import com.moengage.inapp.internal.InAppController;
import com.moengage.inapp.internal.InAppSetup;
import com.moengage.inapp.internal.InAppUtils;
import com.moengage.inapp.internal.RepositoryProvider;
import com.moengage.inapp.internal.repository.CampaignRepository;
import com.moengage.inapp.internal.model.CampaignDelivery;
import com.moengage.inapp.internal.model.CampaignPayload;
import com.moengage.inapp.internal.model.EvaluationState;
import com.moengage.inapp.internal.model.network.PayloadRequest;
import com.moengage.inapp.internal.model.enums.CampaignTemplateType;
import com.moengage.inapp.internal.model.meta.Campaign;

import java.util.List;

public final class ShowInAppJob {

    private final Context context;

    private final String tag = "InApp_5.2.2_ShowInApp";

    public ShowInAppJob(Context context) {
        this.context = context;
    }

    public void show() {
        try {
            InAppController inAppController = InAppController.getInstance();
            MoEngageLogger.verbose(tag + " show() : started execution");
            if (!InAppUtils.canShowInApp(context)) {
                return;
            }

            CampaignRepository repository = RepositoryProvider.instance.getRepository(context, SdkConfig.getConfig());
            // Setup runs only after the display gate passes and before the cache is read.
            InAppSetup.setup(context);

            // The campaigns come from the repository's cache, with no network call; an empty list
            // ends the job.
            List<Campaign> campaignList = repository.getInAppCache().getGeneralCampaigns();
            if (campaignList.isEmpty()) {
                MoEngageLogger.verbose(tag + " show() : No active campaigns to show");
                return;
            }
            CampaignEvaluator evaluator = new CampaignEvaluator();
            EvaluationState evaluationState = repository.getEvaluationState();

            MoEHelper moEHelper = MoEHelper.getInstance(context);
            // The same app context list fetched here is fetched again below for the payload
            // request.
            Campaign campaign =
                    evaluator.getEligibleCampaign(campaignList, evaluationState, moEHelper.getAppContext(), InAppUtils.getCurrentScreenName(context));
            // Null means no campaign in the list passed evaluation for the current state and
            // screen.
            if (campaign == null) {
                return;
            }

            MoEngageLogger.verbose(tag + " show() : Eligible campaign found: " + campaign);

            SdkInstance sdkInstance = repository.getSdkInstance();
            String campaignId = campaign.campaignMeta.campaignId;
            // The request's instance id is the name of the activity the controller currently
            // tracks.
            String instanceId = inAppController.getCurrentActivityName();
            List<String> profileList = MoEHelper.getInstance(context).getAppContext();
            CampaignDelivery delivery = campaign.campaignMeta.delivery;
            DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(context);
            CampaignTemplateType templateType = campaign.campaignMeta.templateType;
            PayloadRequest payloadRequest =
                    new PayloadRequest(sdkInstance, campaignId, instanceId, profileList, delivery, deviceInfo,
                            templateType);

            // The campaign meta's payload timeout bounds the fetch.
            CampaignPayload campaignPayload =
                    repository.fetchCampaignPayload(payloadRequest, campaign.campaignMeta.payload.timeout);
            // With no payload there is nothing to render, so the campaign is not shown.
            if (campaignPayload == null) {
                MoEngageLogger.verbose(tag + " show() : Campaign Payload is empty. Cannot show campaign.");
                return;
            }


            // The campaign meta and its fetched payload are handed to the controller together for
            // display.
            inAppController.showInApp(context, campaign, campaignPayload);
            MoEngageLogger.verbose(tag + " show() : execution complete");
        } catch (Exception e) {
            MoEngageLogger.error(tag + " show() : Exception ", e);
        }
    }
}
