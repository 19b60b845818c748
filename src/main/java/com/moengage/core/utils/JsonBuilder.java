/*
 * Wraps one JSONObject and fills it through chained put calls that each return the builder, then
 * hands the same object back from build.
 */
package com.moengage.core.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

    private JSONObject json;

    /**
     * A passed object is used as is, not copied, so every put also changes the caller's object;
     * null starts an empty one.
     */
    public JsonBuilder(JSONObject json) {
        if (json == null) {
            this.json = new JSONObject();
        } else {
            this.json = json;
        }
    }

    public JsonBuilder() {
        this(null);
    }

    /**
     * Returns the wrapped instance itself, so puts after build still change the result.
     */
    public JSONObject build() {
        return json;
    }


    public JsonBuilder putBoolean(String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Unlike the other puts, this one does not declare JSONException; sneakyThrow rethrows
            // it unchecked and never returns.
            throw sneakyThrow(e);
        }
        return this;
    }

    public JsonBuilder putString(String key, String value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public JsonBuilder putLong(String key, long value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public JsonBuilder putInt(String key, int value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public JsonBuilder putJsonObject(String key, JSONObject value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public JsonBuilder putJsonArray(String key, JSONArray value) throws JSONException {
        json.put(key, value);
        return this;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
