/*
 * Splits the active campaigns into three in-memory groups on each update. Event-triggered
 * campaigns contribute only their event name, those with the SELF_HANDLED template go to one list,
 * and all others go to the general list.
 */
package com.moengage.inapp.internal.repository;

import com.moengage.inapp.internal.model.meta.Campaign;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The active campaigns in memory: the general ones shown on a screen, the self-handled ones, and
 * the names of the events that show a campaign.
 */
public final class InAppCache {
    private List<Campaign> generalCampaigns = new ArrayList<>();
    private List<Campaign> selfHandledCampaigns = new ArrayList<>();
    private Set<String> showTriggerEventNames = new HashSet<>();

    /**
     * Returns the live list, not a copy, so changes made to it affect the cache until the next
     * update.
     */
    public List<Campaign> getGeneralCampaigns() {
        return generalCampaigns;
    }

    public List<Campaign> getSelfHandledCampaigns() {
        return selfHandledCampaigns;
    }

    public Set<String> getShowTriggerEventNames() {
        return showTriggerEventNames;
    }

    /**
     * Builds new collections and swaps the fields only at the end, so a list obtained earlier is
     * left as it was. A campaign with a filter is never in either list, even if self-handled.
     */
    void update(List<Campaign> activeCampaigns) {
        List<Campaign> general = new ArrayList<>();
        List<Campaign> selfHandled = new ArrayList<>();
        Set<String> eventNames = new HashSet<>();
        for (Campaign campaign : activeCampaigns) {
            if (campaign.campaignMeta.filter != null) {
                eventNames.add(campaign.campaignMeta.filter.eventName);
            } else if ("SELF_HANDLED".equals(campaign.campaignMeta.templateName)) {
                selfHandled.add(campaign);
            } else {
                general.add(campaign);
            }
        }
        generalCampaigns = general;
        selfHandledCampaigns = selfHandled;
        showTriggerEventNames = eventNames;
    }
}
