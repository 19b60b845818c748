/*
 * Immutable show stats for one campaign with JSON conversion. toJson and fromJson share the keys
 * show_count, last_show_time and is_clicked.
 */
package com.moengage.inapp.internal.model.meta;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How often a campaign was shown, when last (seconds) and whether it was clicked.
 */
public class CampaignStats {
    public final long showCount;
    public final long lastShownTime;
    public final boolean clicked;

    public CampaignStats(long showCount, long lastShownTime, boolean clicked) {
        this.showCount = showCount;
        this.lastShownTime = lastShownTime;
        this.clicked = clicked;
    }

    public static JSONObject toJson(CampaignStats stats) {
        // A JSONException yields an empty object, which fromJson would then reject.
        try {
            return new JSONObject().put("show_count", stats.showCount)
                    .put("last_show_time", stats.lastShownTime).put("is_clicked", stats.clicked);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static CampaignStats fromJson(JSONObject json) throws JSONException {
        // All three keys are required; any missing one throws JSONException.
        return new CampaignStats(json.getLong("show_count"), json.getLong("last_show_time"),
                json.getBoolean("is_clicked"));
    }
}
