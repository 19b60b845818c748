/*
 * Immutable description of a triggering event that serialises itself to JSON with the keys name,
 * attributes and time.
 */
package com.moengage.inapp.internal.model;

import org.json.JSONObject;

/**
 * The event that triggered a campaign, sent along with the payload request.
 */
public class TriggerEvent {
    public final String name;
    public final JSONObject attributes;
    public final String time;

    public TriggerEvent(String name, JSONObject attributes, String time) {
        this.name = name;
        this.attributes = attributes;
        this.time = time;
    }

    public JSONObject toJson() throws org.json.JSONException {
        // A null attributes or time drops that key, since org.json put with null removes the
        // mapping.
        return new JSONObject().put("name", name).put("attributes", attributes).put("time", time);
    }
}
