/*
 * Maps the push module's argument order onto InboxData's constructor, which takes the same values
 * in another order: payload second, campaign id last.
 */
package com.moengage.core.storage.model;

import com.moengage.core.internal.model.InboxData;

/**
 * A stored push campaign, the push module's name for an inbox message: row id (-1 before insert),
 * campaign id, clicked flag, tag, received time, time to live and the payload text.
 */
public final class CampaignRecord extends InboxData {

  public CampaignRecord(long id, String campaignId, int isClicked, String tag, long receivedTime, long ttl, String payload) {
    super(id, payload, receivedTime, isClicked, ttl, tag, campaignId);
  }
}
