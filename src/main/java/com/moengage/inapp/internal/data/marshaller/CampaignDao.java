/*
 * Data access for in-app campaigns and stats events over the SDK database adapter. Reads return
 * campaigns by priority, then last update, highest first. saveCampaigns merges a sync result into
 * the table and keeps each stored campaign's row id and show state. Campaigns the server no longer
 * sends are marked expired, so the next deleteExpired removes them. Stats events accumulate until
 * deleteEvents empties that table, and clear wipes both tables.
 */
package com.moengage.inapp.internal.data.marshaller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.moengage.core.internal.model.database.QueryParams;
import com.moengage.core.internal.model.database.WhereClause;
import com.moengage.core.internal.storage.StorageManager;
import com.moengage.core.internal.storage.database.DbAdapter;
import com.moengage.inapp.internal.model.CampaignEvent;
import com.moengage.inapp.internal.model.meta.Campaign;
import com.moengage.inapp.internal.model.meta.CampaignMeta;
import com.moengage.inapp.internal.model.meta.CampaignStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * In-app campaign and stats rows in the SDK's database, read and written through
 * MarshallingHelper. The projections keep the column order MarshallingHelper reads.
 */
public final class CampaignDao {
    static final String TABLE_CAMPAIGNS = "INAPP_V3";
    static final String TABLE_STATS = "INAPP_STATS";
    private static final String[] CAMPAIGN_COLUMNS = {"_id", "campaign_id", "type", "status", "state",
            "priority", "last_updated_time", "template_type", "deletion_time", "last_received_time",
            "campaign_meta"};
    private static final String[] STATS_COLUMNS = {"_id", "timestamp", "request_id", "payload"};

    private final DbAdapter dbAdapter;
    private final MarshallingHelper marshallingHelper = new MarshallingHelper();

    public CampaignDao(Context context) {
        this.dbAdapter = StorageManager.instance.getDbAdapter(context);
    }

    /**
     * A null selection returns every row. The args bind to the ? placeholders in the selection.
     */
    public List<Campaign> getCampaigns(String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = dbAdapter.query(TABLE_CAMPAIGNS, new QueryParams(CAMPAIGN_COLUMNS,
                    selection == null ? null : new WhereClause(selection, args), null, null,
                    "priority DESC, last_updated_time DESC", -1));
            return marshallingHelper.campaignListFromCursor(cursor);
        } finally {
            // The cursor is closed even when marshalling throws.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Stores the synced meta: a known campaign keeps its row and stats, a new one starts unshown.
     * Stored campaigns missing from the sync are marked expired.
     */
    public void saveCampaigns(List<CampaignMeta> metas, long currentTime) {
        Set<String> storedIds;
        // Every stored id is read first. Each id synced below is removed from this set, so what
        // remains are the campaigns absent from the sync.
        Cursor cursor = dbAdapter.query(TABLE_CAMPAIGNS, new QueryParams(new String[]{"campaign_id"},
                null, null, null, null, -1));
        try {
            storedIds = marshallingHelper.idsFromCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
        for (CampaignMeta meta : metas) {
            // One query per meta. If several rows share the id, the first in priority order is
            // kept as the old row.
            List<Campaign> stored = getCampaigns("campaign_id = ?", new String[]{meta.campaignId});
            Campaign old = stored.isEmpty() ? null : stored.get(0);
            // The type is "smart" when the meta has a filter and "general" otherwise. The status
            // is reset to active on every sync. A new campaign gets id -1 and zeroed stats, while
            // a known one keeps its row id and stats.
            Campaign campaign = new Campaign(old == null ? -1 : old.id, meta.filter == null ? "general" : "smart",
                    "active", meta.expiryTime, currentTime, meta,
                    old == null ? new CampaignStats(0, 0, false) : old.campaignState);
            ContentValues values = marshallingHelper.campaignToContentValues(campaign);
            if (old == null) {
                dbAdapter.insert(TABLE_CAMPAIGNS, values);
            } else {
                // Updating by row id rewrites the existing row instead of inserting a duplicate.
                dbAdapter.update(TABLE_CAMPAIGNS, values, new WhereClause("_id = ?", new String[]{String.valueOf(old.id)}));
            }
            storedIds.remove(meta.campaignId);
        }
        // Example: stored A, B and C with A and C synced leaves B, which is marked expired rather
        // than deleted.
        for (String campaignId : storedIds) {
            dbAdapter.update(TABLE_CAMPAIGNS, marshallingHelper.statusToContentValues("expired"),
                    new WhereClause("campaign_id = ?", new String[]{campaignId}));
        }
    }

    public int deleteExpired(long currentTime) {
        // Removes rows past their deletion time or marked expired, and returns how many were
        // deleted.
        return dbAdapter.delete(TABLE_CAMPAIGNS, new WhereClause("deletion_time < ? OR status = ?",
                new String[]{String.valueOf(currentTime), "expired"}));
    }

    /**
     * Returns the number of rows updated, which is zero when no stored campaign has the id.
     */
    public int updateState(CampaignStats stats, String campaignId) {
        return dbAdapter.update(TABLE_CAMPAIGNS, marshallingHelper.stateToContentValues(stats),
                new WhereClause("campaign_id = ?", new String[]{campaignId}));
    }

    public void addEvent(CampaignEvent event) {
        dbAdapter.insert(TABLE_STATS, marshallingHelper.eventToContentValues(event));
    }

    public List<CampaignEvent> getEvents() {
        List<CampaignEvent> events = new ArrayList<>();
        Cursor cursor = dbAdapter.query(TABLE_STATS, new QueryParams(STATS_COLUMNS, null, null, null, null, -1));
        try {
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                events.add(marshallingHelper.eventFromCursor(cursor));
            }
        } catch (Exception e) {
            // a malformed row ends the read; the rows read so far are uploaded
        } finally {
            if (cursor != null) cursor.close();
        }
        return events;
    }

    public void deleteEvents() {
        // A null where clause removes every stats row.
        dbAdapter.delete(TABLE_STATS, null);
    }

    public void clear() {
        // Campaign rows are deleted first, then the stats.
        dbAdapter.delete(TABLE_CAMPAIGNS, null);
        deleteEvents();
    }
}
