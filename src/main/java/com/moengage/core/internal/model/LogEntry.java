/*
 * One log record whose toJson nests the details' JSON under the details key.
 */
package com.moengage.core.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded log line: level name, ISO time and details.
 */
public final class LogEntry {
    public final String type;
    public final String time;
    public final LogDetails details;

    public LogEntry(String type, String time, LogDetails details) {
        this.type = type;
        this.time = time;
        this.details = details;
    }

    public JSONObject toJson() throws JSONException {
        // details must not be null, since its toJson is called directly.
        return new JSONObject().put("log_type", type).put("sent_time", time).put("details", details.toJson());
    }
}
