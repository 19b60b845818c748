/*
 * Decides whether an event should show an in-app campaign, and shows it if so. It stops early
 * unless in-apps can be shown and the event name is one of the cached trigger events. It then
 * loads the campaigns for that event and keeps those whose filter matches the event's attributes.
 * From those, CampaignEvaluator picks one, and its payload is fetched with the event, screen and
 * device details. The payload goes to InAppController for self-handled or regular display. Any
 * exception is caught and logged inside show().
 */
package com.moengage.inapp.internal.jobs

import android.content.Context
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.SdkConfig
import com.moengage.core.internal.data.events.EventUtils
import com.moengage.core.logger.MoEngageLogger
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.utils.DeviceInfoUtils
import com.moengage.core.internal.utils.MoEUtils
import com.moengage.evaluator.ConditionEvaluator
import com.moengage.inapp.internal.CampaignEvaluator
import com.moengage.inapp.internal.InAppController
import com.moengage.inapp.internal.InAppSetup
import com.moengage.inapp.internal.RepositoryProvider
import com.moengage.inapp.internal.InAppUtils
import com.moengage.inapp.internal.model.NativeCampaignPayload
import com.moengage.inapp.internal.model.TriggerEvent
import com.moengage.inapp.internal.model.network.PayloadRequest
import com.moengage.inapp.internal.model.meta.Campaign
import com.moengage.inapp.internal.model.meta.CampaignFilter
import org.json.JSONObject
import java.util.ArrayList

class ShowTriggerHandler(private val context: Context, private val event: Event) {

    private val tag = "InApp_5.2.2_ShowTriggerInApp"

    fun show() {
        try {
            MoEngageLogger.verbose("$tag show() : $event")

            val repository = RepositoryProvider.getRepository(context, SdkConfig.getConfig())

            val inAppController = InAppController.getInstance()

            // This returns without a log entry, and InAppSetup.setup only runs once this check
            // passes.
            if (!InAppUtils.canShowInApp(context)) return

            InAppSetup.setup(context)

            val evaluator = CampaignEvaluator()

            // The trigger-name set comes from the in-app cache, so a non-trigger event never
            // reaches the campaign query.
            val isTriggerEvent =
                repository.getInAppCache().getShowTriggerEventNames().contains(event.eventName)
            if (!isTriggerEvent) {
                MoEngageLogger.verbose("$tag show() : Given event is not a trigger event, event name: ${event.eventName}")
                return
            }

            val campaignList = repository.getCampaignsForEvent(event.eventName)

            if (campaignList.isEmpty()) {
                MoEngageLogger.verbose("$tag show() : No campaign for given event, This is strange.")
                return
            }

            // A campaign whose filter is null is never added, because the null check
            // short-circuits first. For example, with three campaigns (one with a null filter, one
            // that fails its condition, one that matches), only the last one lands in this list.
            val eligibleCampaignList = ArrayList<Campaign>()
            for (campaign in campaignList) {
                val attributeJson = EventUtils.transformEventAttributesForEvaluation(event.eventAttribute)

                if (campaign.data.filter != null && evaluateCondition(
                        campaign.data.filter,
                        attributeJson
                    )
                ) {
                    eligibleCampaignList.add(campaign)
                }
            }

            if (eligibleCampaignList.isEmpty()) {
                MoEngageLogger.verbose("$tag show() : No campaign satisfies the filter condition.")
                return
            }

            val evaluationState = repository.getEvaluationState()
            // The pick uses the stored evaluation state plus the current app context and
            // orientation; null means nothing in the filtered list qualified.
            val result = evaluator.getEligibleCampaignFromList(
                eligibleCampaignList, evaluationState, MoEHelper.getInstance(context).getAppContext(), InAppUtils.getOrientation(context)
            )

            if (result == null) {
                MoEngageLogger.verbose("$tag show() : Did not find any suitable in-app")
                return
            }

            MoEngageLogger.verbose("$tag show() : Suitable Campaign: $result")

            // The request repeats the event's transformed attributes, stamped with the current ISO
            // time, and uses the campaign's own meta timeout. A null payload ends show() silently.
            val payloadResult = repository.fetchCampaignPayload(
                PayloadRequest(
                    repository.getBaseRequest(),
                    result.data.campaignId,
                    inAppController.getCurrentActivityName(),
                    MoEHelper.getInstance(context).getAppContext(),
                    TriggerEvent(
                        event.eventName,
                        EventUtils.transformEventAttributesForEvaluation(event.eventAttribute),
                        MoEUtils.currentISOTime()
                    ),
                    result.data.delivery,
                    DeviceInfoUtils.getDeviceInfo(context),
                    result.data.templateType
                ), result.data.meta.timeout
            ) ?: return

            MoEngageLogger.verbose("$tag show() : Found campaign eligible for display, will try and show " + "campaignId: ${payloadResult.getCampaignId()}")
            // A SELF_HANDLED payload bypasses showInApp, and the cast throws ClassCastException if
            // it is not a NativeCampaignPayload; the catch below logs that.
            if (payloadResult.getTemplateType() == "SELF_HANDLED") {
                InAppController.getInstance().showSelfHandledInApp(payloadResult as NativeCampaignPayload)
                return
            }
            inAppController.showInApp(context, result, payloadResult)
        } catch (e: Exception) {
            // Any exception from the steps above stops processing with only this log entry and
            // never propagates to the caller.
            MoEngageLogger.error("$tag show() : ", e)
        }
    }

    /**
     * Returns true for a null or empty condition, otherwise the ConditionEvaluator outcome. Any
     * exception during evaluation yields false, so that campaign is dropped.
     */
    private fun evaluateCondition(filter: CampaignFilter, attributeJson: JSONObject): Boolean {
        val result = try {
            MoEngageLogger.verbose("$tag execute() : Attribute JSON for evaluation $attributeJson")
            // An empty or missing condition matches every event.
            if (filter.condition.conditionJson == null || filter.condition.conditionJson.length() == 0) {
                // This return leaves the whole function, not just the try expression, so the
                // result log below is skipped for empty conditions.
                return true
            }
            ConditionEvaluator(filter.condition.conditionJson, attributeJson).evaluate()
        } catch (e: Exception) {
            MoEngageLogger.error("$tag evaluateCondition() : ", e)
            // A condition that cannot be evaluated counts as a non-match rather than aborting
            // show().
            false
        }
        MoEngageLogger.verbose("$tag evaluateCondition() : Evaluation result: $result")
        return result
    }
}
