/*
 * Stand-in (not part of the program) for the campaign condition evaluator the in-app and
 * device-trigger modules use: evaluates a condition JSON against an event's attributes.
 * A condition is a group {"and": [c, ...]}, {"or": [c, ...]}, {"not": c}, or a leaf
 * {"attribute": name, "operator": op, "value": v} with op one of eq, neq, gt, gte, lt, lte, in
 * (the value is an array holding the attribute), contains (text or array), exists (value true or
 * false). Numbers compare as numbers, text without regard to case. An empty condition holds; an
 * unknown operator throws.
 */
package com.moengage.evaluator;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionEvaluator {
    private final JSONObject condition;
    private final JSONObject attributes;

    public ConditionEvaluator(JSONObject condition, JSONObject attributes) {
        this.condition = condition;
        this.attributes = attributes == null ? new JSONObject() : attributes;
    }

    public boolean evaluate() throws JSONException {
        return condition == null || condition.length() == 0 || evaluate(condition);
    }

    private boolean evaluate(JSONObject node) throws JSONException {
        if (node.has("and") || node.has("or")) {
            boolean and = node.has("and");
            JSONArray children = node.getJSONArray(and ? "and" : "or");
            for (int i = 0; i < children.length(); i++) {
                if (evaluate(children.getJSONObject(i)) != and) {
                    return !and;
                }
            }
            return and;
        }
        if (node.has("not")) {
            return !evaluate(node.getJSONObject("not"));
        }
        String operator = node.getString("operator");
        Object actual = attributes.opt(node.getString("attribute"));
        Object expected = node.opt("value");
        if ("exists".equals(operator)) {
            return (actual != null) == node.optBoolean("value", true);
        }
        if (actual == null) {
            return false;
        }
        switch (operator) {
            case "eq":
                return compare(actual, expected) == 0;
            case "neq":
                return compare(actual, expected) != 0;
            case "gt":
                return compare(actual, expected) > 0;
            case "gte":
                return compare(actual, expected) >= 0;
            case "lt":
                return compare(actual, expected) < 0;
            case "lte":
                return compare(actual, expected) <= 0;
            case "in":
                return contains(node.getJSONArray("value"), actual);
            case "contains":
                if (actual instanceof JSONArray) {
                    return contains((JSONArray) actual, expected);
                }
                return text(actual).contains(text(expected));
            default:
                throw new JSONException("Unknown operator " + operator);
        }
    }

    private static boolean contains(JSONArray array, Object value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (compare(array.get(i), value) == 0) {
                return true;
            }
        }
        return false;
    }

    private static int compare(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return Double.compare(((Number) actual).doubleValue(), ((Number) expected).doubleValue());
        }
        if (actual instanceof Boolean || expected instanceof Boolean) {
            return text(actual).equals(text(expected)) ? 0 : 1;
        }
        return text(actual).compareTo(text(expected));
    }

    private static String text(Object value) {
        return String.valueOf(value).toLowerCase(Locale.ROOT);
    }
}
