/*
 * Immutable stored campaign that pairs the server-synced meta with the local status, times and
 * show stats kept for it.
 */
package com.moengage.inapp.internal.model.meta;

/**
 * A stored campaign: its row id (-1 when not saved yet), type and status ("active" or "expired"),
 * times in seconds, meta and show stats.
 */
public class Campaign {
    public final long id;
    public final String campaignType;
    public final String status;
    /**
     * In seconds. The repository's cache query keeps only rows whose deletion time is at or after
     * the current time.
     */
    public final long deletionTime;
    public final long lastReceivedTime;
    public final CampaignMeta campaignMeta;
    /**
     * Holds the show stats as a CampaignStats, despite the field's name.
     */
    public final CampaignStats campaignState;

    public Campaign(long id, String campaignType, String status, long deletionTime,
                    long lastReceivedTime, CampaignMeta campaignMeta, CampaignStats campaignState) {
        this.id = id;
        this.campaignType = campaignType;
        this.status = status;
        this.deletionTime = deletionTime;
        this.lastReceivedTime = lastReceivedTime;
        this.campaignMeta = campaignMeta;
        this.campaignState = campaignState;
    }

    /**
     * Returns the same object as the campaignMeta field.
     */
    public CampaignMeta getData() {
        return campaignMeta;
    }

    @Override
    public String toString() {
        return "Campaign{id=" + id + ", campaignId=" + campaignMeta.campaignId + ", status=" + status + "}";
    }
}
