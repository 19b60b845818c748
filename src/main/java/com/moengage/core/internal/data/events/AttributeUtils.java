/*
 * Turns an attribute object into a new JSON object for rule checks, leaving the input unchanged.
 */
package com.moengage.core.internal.data.events;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttributeUtils {

    /**
     * A copy of the attributes fit for condition evaluation: dates become epoch milliseconds,
     * JSON nulls are left out; null gives an empty object.
     */
    public static JSONObject formatAttributes(JSONObject attributes) throws JSONException {
        JSONObject formatted = new JSONObject();
        if (attributes == null) {
            return formatted;
        }
        Iterator<String> keys = attributes.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt gives null for an absent key, so both kinds of null are skipped. For example,
            // {a: JSONObject.NULL, b: 5} gives {b: 5}.
            Object value = attributes.opt(key);
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            // A Date becomes its getTime value; for example, a Date 1000 ms after the epoch
            // becomes 1000. Other values, nested objects included, are put unchanged.
            formatted.put(key, value instanceof Date ? ((Date) value).getTime() : value);
        }
        return formatted;
    }
}
