/*
 * Turns JSON arrays into Java collections.
 */
package com.moengage.core.internal.utils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

public final class JsonUtils {

    /**
     * The array's strings as a set, lower-cased when asked; null gives an empty set.
     */
    public static Set<String> toStringSet(JSONArray array, boolean lowerCase) {
        Set<String> set = new HashSet<>();
        if (array == null) {
            return set;
        }
        for (int i = 0; i < array.length(); i++) {
            // Non-string entries come back as their text, e.g. 5 as "5"; the set drops duplicates,
            // so ["A","a"] with lowerCase gives one entry.
            String value = array.optString(i, null);
            if (value != null) {
                // Locale.ROOT keeps lower-casing the same whatever the device language.
                set.add(lowerCase ? value.toLowerCase(Locale.ROOT) : value);
            }
        }
        return set;
    }
}
