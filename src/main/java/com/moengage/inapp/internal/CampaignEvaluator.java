/*
 * Stateless checks over campaign data. One decides whether the campaign meta must be fetched
 * again. The other two pick the first campaign in list order that passes the delivery rules. Both
 * pickers go through firstEligible, which applies the global gap between in-apps and then the
 * per-campaign checks. A null screen name or orientation skips that check, which is how each
 * picker uses only one of them.
 */
package com.moengage.inapp.internal;

import com.moengage.inapp.internal.model.CampaignDelivery;
import com.moengage.inapp.internal.model.EvaluationState;
import com.moengage.inapp.internal.model.meta.Campaign;
import com.moengage.inapp.internal.model.meta.CampaignMeta;

import java.util.Collections;
import java.util.List;

/**
 * Decides when the campaign meta must be synced and which campaign, if any, may show now. Times
 * are in seconds.
 */
public final class CampaignEvaluator {

    public boolean isServerSyncRequired(long lastSyncTime, long currentTime, long syncInterval,
                                        boolean isSyncPending) {
        // A sync is due when one is pending, or when the interval has passed strictly. With last
        // sync 1000 and interval 900, current time 1900 gives false and 1901 gives true.
        return isSyncPending || lastSyncTime + syncInterval < currentTime;
    }

    /**
     * The first eligible campaign for the current screen (the list is in priority order), or null.
     */
    public Campaign getEligibleCampaign(List<Campaign> campaigns, EvaluationState state,
                                        List<String> appContext, String screenName) {
        return firstEligible(campaigns, state, appContext, screenName, null);
    }

    /**
     * The first eligible campaign for the current orientation, or null.
     */
    public Campaign getEligibleCampaignFromList(List<Campaign> campaigns, EvaluationState state,
                                                List<String> appContext, String orientation) {
        return firstEligible(campaigns, state, appContext, null, orientation);
    }

    private Campaign firstEligible(List<Campaign> campaigns, EvaluationState state,
                                   List<String> appContext, String screenName, String orientation) {
        // no in-app at all before the global delay since the last one has passed
        if (state.lastShowTime + state.globalDelay > state.currentTime) {
            return null;
        }
        // The gate above is strict. With last show 100 and delay 60, current time 159 is blocked
        // and 160 passes. The loop then returns the first match, so earlier entries win.
        for (Campaign campaign : campaigns) {
            if (isEligible(campaign, state.currentTime, appContext, screenName, orientation)) {
                return campaign;
            }
        }
        return null;
    }

    private boolean isEligible(Campaign campaign, long currentTime, List<String> appContext,
                               String screenName, String orientation) {
        CampaignMeta meta = campaign.campaignMeta;
        // The status must be exactly "active". A campaign expires only once its expiry time is
        // below the current time, so an expiry equal to now still qualifies.
        if (!"active".equals(campaign.status) || meta.expiryTime < currentTime) {
            return false;
        }
        // A max show count of zero or less means unlimited. With a max of 3, a show count of 3
        // blocks the campaign.
        if (meta.deliveryControl.maxShowCount > 0
                && campaign.campaignState.showCount >= meta.deliveryControl.maxShowCount) {
            return false;
        }
        // This is the per-campaign minimum gap. With last shown 500 and min delay 100, the
        // campaign is blocked until the current time reaches 600.
        if (campaign.campaignState.lastShownTime + meta.deliveryControl.minDelay > currentTime) {
            return false;
        }
        CampaignDelivery delivery = meta.delivery;
        // A null or empty delivery screen name matches any screen.
        if (screenName != null && delivery.screenName != null && !delivery.screenName.isEmpty()
                && !delivery.screenName.equals(screenName)) {
            return false;
        }
        // An empty orientation list matches any orientation.
        if (orientation != null && !delivery.orientations.isEmpty() && !delivery.orientations.contains(orientation)) {
            return false;
        }
        // With no delivery contexts, any app context passes. Otherwise at least one shared entry
        // is needed, and a null app context fails.
        return delivery.contexts.isEmpty()
                || (appContext != null && !Collections.disjoint(delivery.contexts, appContext));
    }
}
