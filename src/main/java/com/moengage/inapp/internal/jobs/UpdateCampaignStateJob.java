/*
 * Records one display or click for a single stored campaign. It loads the campaign by id and, when
 * restricted to self-handled campaigns, ignores any other kind. It then builds new CampaignStats
 * from the old ones, writes them under the meta's campaign id and refreshes the repository cache.
 * All inputs are fixed at construction, so each instance applies exactly one update when update()
 * is called.
 */
package com.moengage.inapp.internal.jobs;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.utils.DateTimeUtils;
import com.moengage.inapp.internal.RepositoryProvider;
import com.moengage.inapp.internal.repository.CampaignRepository;
import com.moengage.inapp.internal.model.enums.CampaignUpdateType;
import com.moengage.inapp.internal.model.meta.Campaign;
import com.moengage.inapp.internal.model.meta.CampaignStats;

import kotlin.NoWhenBranchMatchedException;

public final class UpdateCampaignStateJob {

    private final Context context;

    private final CampaignUpdateType updateType;

    private final String campaignId;

    /**
     * When true, only campaigns whose templateName equals "SELF_HANDLED" are updated; others are
     * skipped with a log line.
     */
    private final boolean selfHandledOnly;

    private final String tag = "InApp_5.2.2_UpdateCampaignState";

    public UpdateCampaignStateJob(Context context,
                                  CampaignUpdateType updateType,
                                  String campaignId, boolean onlySelfHandledCampaign) {
        this.context = context;
        this.updateType = updateType;
        this.campaignId = campaignId;
        this.selfHandledOnly = onlySelfHandledCampaign;
    }

    public void update() {
        try {
            MoEngageLogger.verbose(tag + " update() : Will log updated in-app state: " + updateType + " for"
                    + " campaign id: " + campaignId);
            long currentTimestamp = DateTimeUtils.currentSeconds();
            CampaignRepository repository = RepositoryProvider.instance.getRepository(context, SdkConfig.getConfig());
            Campaign campaign = repository.getCampaignById(this.campaignId);
            // An unknown id leaves storage untouched.
            if (campaign == null) {
                return;
            }

            if (this.selfHandledOnly
                    && !"SELF_HANDLED".equals(campaign.campaignMeta.templateName)) {
                MoEngageLogger.verbose(tag + " update() : Expected template type "
                        + "was self-handled. Not a self handled campaign will ignore update.");
                return;
            }

            CampaignStats stats = campaign.campaignState;
            CampaignStats updatedStats = null;
            switch (this.updateType) {
                // Example: a showCount of 2 becomes 3 and lastShownTime becomes now, while the
                // clicked flag is kept; the repository's global last show time is also set to now.
                case SHOWN:
                    repository.updateLastShowTime(currentTimestamp);
                    updatedStats = new CampaignStats(stats.showCount + 1L, currentTimestamp,
                            stats.clicked);
                    break;
                case CLICKED:
                    // A click keeps the count and last shown time and sets clicked to true, so
                    // repeated clicks write the same stats.
                    updatedStats = new CampaignStats(stats.showCount, stats.lastShownTime,
                            true);
                    break;
                // Any other update type throws; the catch logs it and nothing is written.
                default:
                    throw new NoWhenBranchMatchedException();
            }

            String metaCampaignId = campaign.campaignMeta.campaignId;
            // The write is keyed by the meta's campaign id, and the returned row count is only
            // logged.
            int recordsUpdated = repository.updateCampaignState(updatedStats, metaCampaignId);
            // The cache is refreshed after the write so later cache reads see the new stats.
            repository.updateCache();
            MoEngageLogger.verbose(tag + " update() : Updated in-app state for "
                    + "campaign id: " + campaignId + " updated campaign: "
                    + recordsUpdated);
        } catch (Exception e) {
            MoEngageLogger.error(tag + " update() : ", e);
        }
    }

}
