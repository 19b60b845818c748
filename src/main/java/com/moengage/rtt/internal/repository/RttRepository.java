/*
 * Acts as the single entry point for real-time trigger campaigns: it implements both the local and
 * the remote repository interfaces by delegating to the two injected implementations, and adds the
 * logic that combines them. `syncCampaigns` fetches campaigns from the server, stores the returned
 * settings and campaigns locally, and then refreshes the shared `TriggerEventStore` with the event
 * names that still have active campaigns. When an event arrives, `getCampaignToShow` reads the
 * stored campaigns for that event and picks one. `fetchTriggerPayload` then asks the server for
 * the content to display, and `recordShown` writes the display back to local storage.
 */
package com.moengage.rtt.internal.repository;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.data.events.AttributeUtils;
import com.moengage.core.internal.data.events.EventUtils;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.model.Event;
import com.moengage.core.internal.remoteconfig.FeatureManager;
import com.moengage.core.internal.utils.CoreUtils;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.evaluator.ConditionEvaluator;
import com.moengage.rtt.internal.CampaignValidator;
import com.moengage.rtt.internal.RttStateManager;
import com.moengage.rtt.internal.model.DndTime;
import com.moengage.rtt.internal.model.ShowDetails;
import com.moengage.rtt.internal.model.SyncData;
import com.moengage.rtt.internal.model.TriggerCampaign;
import com.moengage.rtt.internal.model.network.SyncRequest;
import com.moengage.rtt.internal.model.network.SyncResponse;
import com.moengage.rtt.internal.model.network.TriggerPayload;
import com.moengage.rtt.internal.model.network.UisRequest;
import com.moengage.rtt.internal.model.network.UisResponse;
import com.moengage.rtt.internal.repository.local.LocalRepository;
import com.moengage.rtt.internal.repository.remote.RemoteRepository;

import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class RttRepository implements RemoteRepository, LocalRepository {
  private final String tag = "RTT_1.2.00_RttRepository";
  private final LocalRepository localRepository;
  private final RemoteRepository remoteRepository;
  /**
   * In-memory set of trigger event names, shared with other callers through `getCache`; only
   * `syncCampaigns` replaces its contents here.
   */
  private final TriggerEventStore cache;

  /**
   * Formats the event's attributes into JSON and evaluates the campaign's condition expression
   * against them. Any failure in formatting or evaluation is logged and counts as not satisfied,
   * so a broken condition never selects a campaign.
   */
  private final boolean isConditionSatisfied(Event event, TriggerCampaign campaign) {
    boolean satisfied;
    try {
      JSONObject formattedAttributes = AttributeUtils.formatAttributes(event.attributes);
      MoEngageLogger.verbose(this.tag + " hasConditionSatisfied() : condition: " + campaign.getCondition().getExpression() + " \n attributes: " + formattedAttributes);
      satisfied = (new ConditionEvaluator(campaign.getCondition().getExpression(), formattedAttributes)).evaluate();
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " hasConditionSatisfied() : ", e);
      satisfied = false;
    }

    return satisfied;
  }

  /**
   * Records a display in two places: the global last show time in preferences, and the campaign's
   * own last show time and show count (for example, a count of 2 becomes 3). The update then
   * persists only those two show columns, matched by the campaign's row id.
   */
  public final void recordShown(TriggerCampaign campaign, long time) {
    this.setLastShowTime(time);
    campaign.getShowDetails().setLastShowTime(time);
    ShowDetails showDetails = campaign.getShowDetails();
    showDetails.setShowCount(showDetails.getShowCount() + 1L);
    this.updateCampaignShowDetails(campaign);
  }

  public final TriggerEventStore getCache() {
    return this.cache;
  }

  /**
   * Sends the event as a data point, together with the campaign id and the device's default time
   * zone id, to the remote repository. It returns the trigger payload only on a successful
   * response, otherwise null. A `JSONException` from building the base request propagates to the
   * caller.
   */
  public final TriggerPayload fetchTriggerPayload(TriggerCampaign campaign, Event event) throws JSONException {
    BaseRequest baseRequest = this.getBaseRequest();
    String campaignId = campaign.getCampaignId();
    JSONObject dataPoint = EventUtils.getDataPointJson(event.name, event.attributes);
    String timezoneId = TimeZone.getDefault().getID();
    UisResponse response = this.fetchUis(new UisRequest(baseRequest, campaignId, dataPoint, timezoneId));
    return response.isSuccess() ? response.getTriggerPayload() : null;
  }

  /**
   * Returns the first campaign, in the stored sort order, that passes `CampaignValidator` and
   * whose condition matches the event. Otherwise it returns null, including when there are no
   * campaigns or any step throws.
   */
  public final TriggerCampaign getCampaignToShow(Event event) {
    try {
      String eventName = event.name;
      List<TriggerCampaign> campaigns = this.getCampaignsForEvent(eventName);
      if (campaigns.isEmpty()) {
        return null;
      }

      MoEngageLogger.verbose(this.tag + " getCampaignToShow() : Campaigns for event " + campaigns);
      CampaignValidator validator = new CampaignValidator();
      // Last sync time and current time are read once before the loop, so every candidate is
      // validated against the same instant.
      long lastSyncTime = this.getLastSyncTime();
      long currentTime = CoreUtils.currentMillis();
      for (TriggerCampaign campaign : campaigns) {
        if (!validator.isValid(campaign, lastSyncTime, currentTime) || !this.isConditionSatisfied(event, campaign)) {
          continue;
        }
        return campaign;
      }

      MoEngageLogger.verbose(this.tag + " getCampaignToShow() : Did not find a valid campaign.");
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " getCampaignToShow() : ", e);
    }

    return null;
  }

  /**
   * The base request and sync request are built before the try block, so a `JSONException` from
   * `getBaseRequest` escapes to the caller instead of being logged here.
   */
  public final void syncCampaigns() throws JSONException {
    BaseRequest baseRequest = this.getBaseRequest();
    Set<String> campaignIds = this.getActiveCampaignIds();
    long lastSyncTime = this.getLastSyncTime();
    String timezoneId = TimeZone.getDefault().getID();
    SyncRequest syncRequest = new SyncRequest(baseRequest, campaignIds, lastSyncTime, timezoneId);
    try {
      // The remote feature status gate is checked before the SDK-enabled flag. Either check being
      // off returns without a network call and without touching stored data.
      if (!FeatureManager.instance.getFeatureStatus().isAccountEnabled()
          || !FeatureManager.instance.getFeatureStatus().isFeatureEnabled()) {
        MoEngageLogger.verbose(this.tag + " syncCampaigns() : Account or feature blocked will not make api call.");
        return;
      }

      if (!this.getSdkInstance().isEnabled()) {
        MoEngageLogger.verbose(this.tag + " syncCampaigns() : SDK disabled.");
        return;
      }

      MoEngageLogger.verbose(this.tag + " syncCampaigns() : Will sync campaigns");
      SyncResponse response = this.fetchCampaigns(syncRequest);
      // On a failed response or missing data, nothing is written, so the previous last sync time
      // and campaigns remain in effect.
      if (!response.isSuccess() || response.getData() == null) {
        return;
      }

      SyncData data = response.getData();
      // Settings and the sync timestamp are stored and sync is marked done before campaigns are
      // written. If the campaign write fails, these values are still updated.
      this.setMinimumDelay(data.getMinimumDelay());
      this.setDndTime(data.getDndTime());
      this.setLastSyncTime(CoreUtils.currentMillis());
      RttStateManager.instance.setCampaignSyncDone(true);
      this.addOrUpdateCampaigns(data.getCampaigns());
      // Removal runs after the upsert, so a just-received campaign that is already past its
      // expiry, or marked expired, is deleted in the same pass.
      this.removeExpiredCampaigns(CoreUtils.currentMillis());
      // The cache is rebuilt from storage last, so it reflects only the campaigns that survived
      // the upsert and the removal.
      this.cache.setTriggerEvents(this.getTriggerEvents());
      MoEngageLogger.verbose(this.tag + " syncCampaigns() : Trigger Events: " + this.cache.getTriggerEvents());
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " syncCampaigns() : ", e);
    }
  }

  /**
   * The overrides below pass each call straight to the local or remote implementation without
   * adding any logic.
   */
  @Override
  public SdkInstance getSdkInstance() {
    return this.localRepository.getSdkInstance();
  }

  @Override
  public void clearData() {
    this.localRepository.clearData();
  }

  @Override
  public BaseRequest getBaseRequest() throws JSONException {
    return this.localRepository.getBaseRequest();
  }

  @Override
  public boolean isAccountEnabled() {
    return this.localRepository.isAccountEnabled();
  }

  @Override
  public long getLastSyncTime() {
    return this.localRepository.getLastSyncTime();
  }

  @Override
  public List<TriggerCampaign> getCampaignsForEvent(String eventName) {
    return this.localRepository.getCampaignsForEvent(eventName);
  }

  @Override
  public void setLastSyncTime(long lastSyncTime) {
    this.localRepository.setLastSyncTime(lastSyncTime);
  }

  @Override
  public TriggerCampaign getCampaignById(String campaignId) {
    return this.localRepository.getCampaignById(campaignId);
  }

  @Override
  public long getLastShowTime() {
    return this.localRepository.getLastShowTime();
  }

  @Override
  public void setLastShowTime(long lastShowTime) {
    this.localRepository.setLastShowTime(lastShowTime);
  }

  @Override
  public UisResponse fetchUis(UisRequest uisRequest) {
    return this.remoteRepository.fetchUis(uisRequest);
  }

  @Override
  public void addOrUpdateCampaigns(List<TriggerCampaign> campaigns) {
    this.localRepository.addOrUpdateCampaigns(campaigns);
  }

  @Override
  public DndTime getDndTime() {
    return this.localRepository.getDndTime();
  }

  /**
   * The value passed on is the cutoff time; the local implementation deletes campaigns that expire
   * before it.
   */
  @Override
  public int removeExpiredCampaigns(long expiryTime) {
    return this.localRepository.removeExpiredCampaigns(expiryTime);
  }

  @Override
  public long getMinimumDelay() {
    return this.localRepository.getMinimumDelay();
  }

  @Override
  public Set<String> getActiveCampaignIds() {
    return this.localRepository.getActiveCampaignIds();
  }

  @Override
  public void setDndTime(DndTime dndTime) {
    this.localRepository.setDndTime(dndTime);
  }

  @Override
  public void setMinimumDelay(long minimumDelay) {
    this.localRepository.setMinimumDelay(minimumDelay);
  }

  @Override
  public SyncResponse fetchCampaigns(SyncRequest syncRequest) {
    return this.remoteRepository.fetchCampaigns(syncRequest);
  }

  @Override
  public int updateCampaignShowDetails(TriggerCampaign campaign) {
    return this.localRepository.updateCampaignShowDetails(campaign);
  }

  @Override
  public Set<String> getTriggerEvents() {
    return this.localRepository.getTriggerEvents();
  }

  public RttRepository(RemoteRepository remoteRepository, LocalRepository localRepository, TriggerEventStore cache, SdkConfig sdkConfig) {
    this.remoteRepository = remoteRepository;
    this.localRepository = localRepository;
    this.cache = cache;
  }
}
