/*
 * Holds where a campaign may be delivered and converts that to and from JSON. toJson and fromJson
 * use the same three keys, so a stored object reads back with the same values.
 */
package com.moengage.inapp.internal.model;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a campaign may be delivered: on one screen only (none: any screen), in one of the given
 * app contexts (none: any) and in one of the given orientations (none: any).
 */
public class CampaignDelivery {
    public final String screenName;
    public final Set<String> contexts;
    public final Set<String> orientations;

    public CampaignDelivery(String screenName, Set<String> contexts, Set<String> orientations) {
        this.screenName = screenName;
        this.contexts = contexts;
        this.orientations = orientations;
    }

    public static JSONObject toJson(CampaignDelivery delivery) throws JSONException {
        // A null screen name drops the key, because org.json put with null removes the mapping.
        // fromJson then reads the missing key back as null, so "any screen" survives a round trip.
        return new JSONObject().put("screen_name", delivery.screenName)
                .put("contexts", new JSONArray(delivery.contexts))
                .put("orientations", new JSONArray(delivery.orientations));
    }

    public static CampaignDelivery fromJson(JSONObject json) {
        return new CampaignDelivery(json.optString("screen_name", null),
                toSet(json.optJSONArray("contexts")), toSet(json.optJSONArray("orientations")));
    }

    private static Set<String> toSet(JSONArray array) {
        Set<String> set = new HashSet<>();
        // A missing array yields an empty set, meaning any. Elements are taken in their string
        // form and duplicates collapse, so ["a","a"] gives {"a"}.
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }
}
