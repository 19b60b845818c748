/*
 * Declares the device-side store for the trigger module. It holds campaign rows and single values
 * such as the last sync time, last show time, global minimum delay and DND window, which mirror
 * the fields of SyncData.
 */
package com.moengage.rtt.internal.repository.local;

import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.rtt.internal.model.DndTime;
import com.moengage.rtt.internal.model.TriggerCampaign;

import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Device-side storage of trigger campaigns and the sync, show and DND settings.
 */
public interface LocalRepository {
  SdkInstance getSdkInstance();

  void clearData();

  /**
   * May throw while assembling the request JSON; SyncRequest and UisRequest are both built on top
   * of such a base.
   */
  BaseRequest getBaseRequest() throws JSONException;

  boolean isAccountEnabled();

  long getLastSyncTime();

  void setLastSyncTime(long lastSyncTime);

  List<TriggerCampaign> getCampaignsForEvent(String eventName);

  TriggerCampaign getCampaignById(String campaignId);

  long getLastShowTime();

  void setLastShowTime(long lastShowTime);

  void addOrUpdateCampaigns(List<TriggerCampaign> campaigns);

  DndTime getDndTime();

  void setDndTime(DndTime dndTime);

  /**
   * Takes the current time from the caller, so expiry here uses the same clock value as
   * CampaignValidator.
   */
  int removeExpiredCampaigns(long currentTime);

  long getMinimumDelay();

  void setMinimumDelay(long minimumDelay);

  Set<String> getActiveCampaignIds();

  int updateCampaignShowDetails(TriggerCampaign campaign);

  Set<String> getTriggerEvents();
}
