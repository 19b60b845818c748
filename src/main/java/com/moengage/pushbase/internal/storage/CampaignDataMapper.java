package com.moengage.pushbase.internal.storage;

import android.content.ContentValues;

import com.moengage.core.storage.model.CampaignRecord;
import com.moengage.pushbase.internal.MoEngageNotificationUtil;
import com.moengage.pushbase.model.CampaignPayload;

/**
 * This class is responsible for mapping models to [ContentValues]
 *
 */
public final class CampaignDataMapper {

    /**
     * Maps a campaign id and its TTL to [ContentValues]
     *
     * @param campaignId id of the campaign
     * @param ttl  TTL of the payload
     * @return [ContentValues]
     */
    public final ContentValues toCampaignValues(String campaignId, long ttl) {
        // Keys must match the storage column names; a null campaignId is stored as a null value,
        // not skipped.
        ContentValues values = new ContentValues();
        values.put("campaign_id", campaignId);
        values.put("ttl", ttl);
        return values;
    }

    /**
     * Maps the clicked state to [ContentValues]
     *
     * @return [ContentValues]
     */
    public final ContentValues toClickedValues(boolean isClicked) {
        ContentValues values = new ContentValues();
        values.put("msgclicked", isClicked);
        return values;
    }

    /**
     * Returns [CampaignRecord]
     *
     * @param campaignPayload campaignPayload
     * @return [CampaignRecord]
     */
    public final CampaignRecord
    createRecord(CampaignPayload campaignPayload) {
        String campaignId = campaignPayload.campaignId;
        String campaignTag = campaignPayload.campaignTag;
        // Bundle.getLong returns 0 when MOE_MSG_RECEIVED_TIME is missing or not a long, so the
        // record then gets a received time of 0.
        long receivedTime =
                campaignPayload.payload.getLong("MOE_MSG_RECEIVED_TIME");
        long ttl = campaignPayload.ttl;
        String payload = MoEngageNotificationUtil.bundleToString(campaignPayload.payload);
        // Only -1 and 0 are fixed here; every other field comes from campaignPayload.
        return new CampaignRecord(-1L, campaignId, 0, campaignTag, receivedTime, ttl, payload);
    }
}
