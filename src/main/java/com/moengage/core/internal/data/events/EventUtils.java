/*
 * Builds event JSON on top of AttributeUtils, so the sent form and the evaluation form both drop
 * nulls and turn dates into milliseconds.
 */
package com.moengage.core.internal.data.events;

import com.moengage.core.internal.utils.MoEUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventUtils {

    /**
     * An event as the data centre takes it: name, formatted attributes and the time now.
     */
    public static JSONObject getDataPointJson(String name, JSONObject attributes) throws JSONException {
        // The time is taken when this runs, not when the event happened.
        return new JSONObject().put("event_name", name).put("attributes", AttributeUtils.formatAttributes(attributes))
                .put("time", MoEUtils.currentISOTime());
    }

    /**
     * Same as formatAttributes, so a null input gives an empty object.
     */
    public static JSONObject transformEventAttributesForEvaluation(JSONObject eventAttribute) throws JSONException {
        return AttributeUtils.formatAttributes(eventAttribute);
    }
}
