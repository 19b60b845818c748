/*
 * Immutable record of one stats event with its request id and JSON payload, as stored and later
 * uploaded.
 */
package com.moengage.inapp.internal.model;

import org.json.JSONObject;

/**
 * One stats event (a campaign shown or clicked) kept until it is uploaded. An id of -1 means the
 * event has no row yet.
 */
public class CampaignEvent {
    public final long id;
    public final long time;
    public final String requestId;
    /**
     * The payload is held by reference, so later changes to that JSONObject show in this event.
     */
    public final JSONObject payload;

    public CampaignEvent(long id, long time, String requestId, JSONObject payload) {
        this.id = id;
        this.time = time;
        this.requestId = requestId;
        this.payload = payload;
    }
}
