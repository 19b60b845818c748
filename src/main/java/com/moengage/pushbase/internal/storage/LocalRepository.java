/*
 * Declares the storage operations for received push campaigns and the push state;
 * LocalRepositoryImpl backs them with the core database and preferences.
 */
package com.moengage.pushbase.internal.storage;

import android.os.Bundle;

import com.moengage.core.internal.PushState;
import com.moengage.pushbase.model.CampaignPayload;

/**
 * Device-side storage of received push campaigns and the push state.
 */
public interface LocalRepository {
  PushState getState();

  void setState(int state);

  int getCount();

  long insertCampaign(CampaignPayload campaignPayload);

  long getCampaignTtl(String campaignId);

  int getPayloadStatus(Bundle pushPayload);

  void setMsgClicked(boolean isClicked);

  /**
   * In LocalRepositoryImpl this is true exactly when getCampaignTtl finds a CAMPAIGNLIST row for
   * the id.
   */
  boolean hasCampaign(String campaignId);
}
