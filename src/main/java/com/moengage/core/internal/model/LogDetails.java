/*
 * An immutable message and trace pair that toJson maps to the keys message and trace.
 */
package com.moengage.core.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A log entry's message and the stack trace text of its throwable (empty when none).
 */
public final class LogDetails {
    public final String message;
    public final String stackTrace;

    public LogDetails(String message, String stackTrace) {
        this.message = message;
        this.stackTrace = stackTrace;
    }

    /**
     * Builds a new object on each call. A null field leaves its key out, as JSONObject.put removes
     * keys for null.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("message", message).put("trace", stackTrace);
    }
}
