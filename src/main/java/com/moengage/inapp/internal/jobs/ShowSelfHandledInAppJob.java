/*
 * Follows the same path as the general show job, but for self-handled campaigns. It gates on
 * canShowInApp, reads the cached self-handled list, lets CampaignEvaluator pick one eligible
 * campaign and builds a PayloadRequest from its meta. It then fetches the payload with the
 * campaign's timeout and gives it to InAppController.showSelfHandledInApp rather than rendering
 * it. Unlike the general job, it fetches the repository before the gate and does not call
 * InAppSetup.setup. Exceptions are logged and swallowed.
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
import com.moengage.inapp.internal.InAppUtils;
import com.moengage.inapp.internal.RepositoryProvider;
import com.moengage.inapp.internal.repository.CampaignRepository;
import com.moengage.inapp.internal.model.CampaignDelivery;
import com.moengage.inapp.internal.model.CampaignPayload;
import com.moengage.inapp.internal.model.EvaluationState;
import com.moengage.inapp.internal.model.SelfHandledPayload;
import com.moengage.inapp.internal.model.network.PayloadRequest;
import com.moengage.inapp.internal.model.enums.CampaignTemplateType;
import com.moengage.inapp.internal.model.meta.Campaign;

import java.util.List;

public final class ShowSelfHandledInAppJob {

    private final Context context;

    private final String tag = "InApp_5.2.2_ShowSelfHandledInApp";

    public ShowSelfHandledInAppJob(Context context) {
        this.context = context;
    }

    public void show() {

        try {
            MoEngageLogger.verbose(tag + " show() : started execution");
            InAppController controller = InAppController.getInstance();
            CampaignRepository repository = RepositoryProvider.instance.getRepository(context, SdkConfig.getConfig());
            // The repository is already obtained above, so this gate only decides whether
            // evaluation goes ahead.
            if (!InAppUtils.canShowInApp(context)) {
                return;
            }

            // Only the self-handled list from the cache is evaluated; the general campaigns are
            // not considered here.
            List<Campaign> campaignList = repository.getInAppCache().getSelfHandledCampaigns();
            if (campaignList.isEmpty()) {
                MoEngageLogger.verbose(tag + " show() : No active campaigns to show");
                return;
            }
            CampaignEvaluator evaluator = new CampaignEvaluator();
            EvaluationState evaluationState = repository.getEvaluationState();

            MoEHelper moEHelper = MoEHelper.getInstance(context);
            // The eligible campaign is chosen from the stored evaluation state, the app context
            // list and the current screen name; null means none qualifies.
            Campaign campaign =
                    evaluator.getEligibleCampaign(campaignList, evaluationState, moEHelper.getAppContext(), InAppUtils.getCurrentScreenName(context));
            if (campaign == null) {
                return;
            }

            MoEngageLogger.verbose(tag + " show() : Eligible campaign found: " + campaign);
            SdkInstance sdkInstance = repository.getSdkInstance();
            String campaignId = campaign.campaignMeta.campaignId;
            // The request's instance id is the name of the activity the controller currently
            // tracks.
            String instanceId = controller.getCurrentActivityName();
            List<String> profileList = MoEHelper.getInstance(context).getAppContext();
            CampaignDelivery delivery = campaign.campaignMeta.delivery;
            DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(context);
            CampaignTemplateType templateType = campaign.campaignMeta.templateType;

            PayloadRequest payloadRequest =
                    new PayloadRequest(sdkInstance, campaignId, instanceId, profileList, delivery, deviceInfo,
                            templateType);

            // The payload fetch is bounded by the timeout carried in the campaign meta's payload
            // settings.
            CampaignPayload campaignPayload =
                    repository.fetchCampaignPayload(payloadRequest, campaign.campaignMeta.payload.timeout);
            if (campaignPayload == null) {
                MoEngageLogger.verbose(tag + " show() : Campaign Payload is empty. Cannot show campaign.");
                return;
            }
            // The payload is cast to SelfHandledPayload; a payload of any other type throws
            // ClassCastException, which the catch below logs, so nothing is delivered.
            controller.showSelfHandledInApp((SelfHandledPayload) campaignPayload);
            MoEngageLogger.verbose(tag + " show() : execution completion");
        } catch (Exception e) {
            MoEngageLogger.error(tag + " show() : ", e);
        }
    }
}
