/*
 * Gathers the in-app module's storage and network calls. Campaign rows and stats events go through
 * the DAO, and the sync, payload and stats calls go through the API service. Timing values live in
 * preferences, fetched fresh on each access. The in-memory cache is filled only by updateCache and
 * emptied by clearData, so after fetchCampaignMeta or deleteExpiredCampaigns it lags the database
 * until updateCache is called.
 */
package com.moengage.inapp.internal.repository;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.model.DeviceInfo;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.internal.storage.StorageManager;
import com.moengage.core.internal.utils.DateTimeUtils;
import com.moengage.core.internal.utils.RestUtils;
import com.moengage.core.storage.prefs.PrefsStore;
import com.moengage.inapp.internal.data.marshaller.CampaignDao;
import com.moengage.inapp.internal.data.parser.InAppApiService;
import com.moengage.inapp.internal.model.CampaignEvent;
import com.moengage.inapp.internal.model.CampaignPayload;
import com.moengage.inapp.internal.model.EvaluationState;
import com.moengage.inapp.internal.model.meta.Campaign;
import com.moengage.inapp.internal.model.meta.CampaignStats;
import com.moengage.inapp.internal.model.network.InAppMetaRequest;
import com.moengage.inapp.internal.model.network.InAppMetaResponse;
import com.moengage.inapp.internal.model.network.PayloadRequest;
import com.moengage.inapp.internal.model.network.PayloadResponse;
import com.moengage.inapp.internal.model.network.StatsUploadRequest;
import com.moengage.inapp.internal.model.network.StatsUploadResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The in-app module's data: campaign and stats rows (CampaignDao), remote calls (InAppApiService),
 * the in-memory cache, and the sync, show and delete times kept in preferences (seconds).
 */
public final class CampaignRepository {
    private final Context context;
    private final SdkConfig sdkConfig;
    private final CampaignDao dao;
    private final InAppApiService apiService;
    /**
     * Owned by this repository and refilled by update; callers always get this same instance from
     * getInAppCache.
     */
    private final InAppCache cache = new InAppCache();

    public CampaignRepository(Context context, SdkConfig sdkConfig, InAppApiService apiService) {
        this.context = context;
        this.sdkConfig = sdkConfig;
        this.dao = new CampaignDao(context);
        this.apiService = apiService;
    }

    private PrefsStore prefs() {
        // Looked up on every call rather than kept, so each read or write goes through the storage
        // manager for this config.
        return StorageManager.instance.getPrefsStore(context, sdkConfig);
    }

    public InAppCache getInAppCache() {
        return cache;
    }

    public SdkInstance getSdkInstance() {
        return StorageManager.instance.getSdkStore(context, sdkConfig).getSdkInstance();
    }

    public BaseRequest getBaseRequest() throws JSONException {
        return RestUtils.getBaseRequest(context);
    }

    public List<Campaign> getAllCampaigns() {
        return dao.getCampaigns(null, null);
    }

    /**
     * An active campaign with the given id, or null.
     */
    public Campaign getCampaignById(String campaignId) {
        // Only active rows match; if several rows share the id, the first one returned is used.
        List<Campaign> campaigns = dao.getCampaigns("campaign_id = ? AND status = ?", new String[]{campaignId, "active"});
        return campaigns.isEmpty() ? null : campaigns.get(0);
    }

    /**
     * The active campaigns an event of this name shows, highest priority first.
     */
    public List<Campaign> getCampaignsForEvent(String eventName) {
        List<Campaign> campaigns = new ArrayList<>();
        for (Campaign campaign : dao.getCampaigns("status = ?", new String[]{"active"})) {
            // Campaigns without a filter are skipped. The name match is exact and case-sensitive,
            // and the result keeps the DAO's order.
            if (campaign.campaignMeta.filter != null && eventName.equals(campaign.campaignMeta.filter.eventName)) {
                campaigns.add(campaign);
            }
        }
        return campaigns;
    }

    public long getLastSyncTime() {
        return prefs().getLong("inapp_last_sync_time", 0L);
    }

    public long getSyncInterval() {
        // Defaults to 900 seconds (15 minutes) until a successful sync stores the server's value.
        return prefs().getLong("inapp_api_sync_delay", 900L);
    }

    public long getHtmlAssetsDeleteTime() {
        return prefs().getLong("inapp_html_assets_delete_time", 0L);
    }

    public void storeHtmlAssetsDeleteTime(long time) {
        prefs().putLong("inapp_html_assets_delete_time", time);
    }

    public void updateLastShowTime(long time) {
        prefs().putLong("inapp_last_show_time", time);
    }

    public EvaluationState getEvaluationState() {
        // Both stored values default to 0 before any show or sync. The current time is taken at
        // this call, so the snapshot ages once returned.
        return new EvaluationState(prefs().getLong("inapp_last_show_time", 0L),
                prefs().getLong("inapp_global_delay", 0L), DateTimeUtils.currentSeconds());
    }

    /**
     * Syncs the campaign meta; on success stores the campaigns, the sync interval, the global
     * delay and the sync time.
     */
    public boolean fetchCampaignMeta(DeviceInfo deviceInfo) {
        InAppMetaResponse response = apiService.syncInAppMeta(new InAppMetaRequest(getSdkInstance(), deviceInfo));
        // On failure nothing is written, so the previous campaigns, intervals and last sync time
        // stay in place.
        if (!response.isSuccess) {
            return false;
        }
        // One timestamp serves both the saved campaigns and the last sync time, so the two agree
        // exactly.
        long currentTime = DateTimeUtils.currentSeconds();
        dao.saveCampaigns(response.campaigns, currentTime);
        prefs().putLong("inapp_api_sync_delay", response.syncInterval);
        prefs().putLong("inapp_global_delay", response.globalDelay);
        prefs().putLong("inapp_last_sync_time", currentTime);
        return true;
    }

    public void deleteExpiredCampaigns() {
        dao.deleteExpired(DateTimeUtils.currentSeconds());
    }

    public void updateCache() {
        // The bound time is passed as text because selection arguments are strings. For example,
        // at 1700 seconds only active rows with a deletion_time of 1700 or later enter the cache.
        cache.update(dao.getCampaigns("status = ? AND deletion_time >= ?",
                new String[]{"active", String.valueOf(DateTimeUtils.currentSeconds())}));
    }

    /**
     * The campaign's payload, or null when the fetch failed or the payload did not parse. The
     * timeout (seconds) bounds the request.
     */
    public CampaignPayload fetchCampaignPayload(PayloadRequest request, long timeout) {
        // Writes the timeout into the caller's own request object.
        request.timeout = timeout;
        PayloadResponse response = apiService.fetchCampaign(request);
        // The status code and body are dropped; null is returned whenever the response holds no
        // parsed payload.
        return response.payload;
    }

    public int updateCampaignState(CampaignStats stats, String campaignId) {
        return dao.updateState(stats, campaignId);
    }

    public void addStatsEvent(CampaignEvent event) {
        dao.addEvent(event);
    }

    public List<CampaignEvent> getStats() {
        return dao.getEvents();
    }

    public StatsUploadResponse uploadStats(StatsUploadRequest request) {
        return apiService.uploadStats(request);
    }

    public void clearUploadedStats() {
        // Takes no argument, so what it removes is decided by the DAO alone, not by the list sent
        // in uploadStats.
        dao.deleteEvents();
    }

    public void clearData() {
        // The sync delay, global delay and HTML assets delete time stay in preferences. Only the
        // last sync and last show times are removed, so they read back as 0.
        dao.clear();
        prefs().remove("inapp_last_sync_time");
        prefs().remove("inapp_last_show_time");
        cache.update(new ArrayList<>());
    }
}
