/*
 * An immutable inbox record. The constructor takes id, message, received time, click status, ttl,
 * tag and campaign id in that order, and each getter returns one of them unchanged.
 */
package com.moengage.core.internal.model;

/**
 * A received push message kept for the inbox; id -1 until stored.
 */
public class InboxData {
    private final long id;
    private final String message;
    private final long receivedTime;
    private final int clickStatus;
    private final long ttl;
    private final String tag;
    private final String campaignId;

    /**
     * Several arguments share a type: time and ttl are both longs, and tag and campaignId are both
     * strings. A swapped order still compiles; for example, exchanging tag and campaignId goes
     * unnoticed.
     */
    public InboxData(long id, String message, long receivedTime, int clickStatus, long ttl, String tag, String campaignId) {
        this.id = id;
        this.message = message;
        this.receivedTime = receivedTime;
        this.clickStatus = clickStatus;
        this.ttl = ttl;
        this.tag = tag;
        this.campaignId = campaignId;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public int getClickStatus() {
        return clickStatus;
    }

    public long getTtl() {
        return ttl;
    }

    public String getTag() {
        return tag;
    }

    public String getCampaignId() {
        return campaignId;
    }
}
