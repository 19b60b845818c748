/*
 * Pairs a trigger event name with its attribute condition, which stays raw JSON wrapped in a
 * Condition.
 */
package com.moengage.inapp.internal.model.meta;

import org.json.JSONObject;

/**
 * A campaign shown on an event: the event's name and the condition its attributes must meet.
 */
public class CampaignFilter {
    public final String eventName;
    public final Condition condition;

    public CampaignFilter(String eventName, JSONObject conditionJson) {
        this.eventName = eventName;
        this.condition = new Condition(conditionJson);
    }

    public static class Condition {
        public final JSONObject conditionJson;

        /**
         * Package-private, so a Condition is built only inside this package. The JSON may be null
         * when a trigger has no condition.
         */
        Condition(JSONObject conditionJson) {
            this.conditionJson = conditionJson;
        }
    }
}
