/*
 * Static helpers for network code: converting between JSON arrays and string sets, and checking
 * whether a response counts as a success.
 */
package com.moengage.core.utils;

import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.utils.MoEUtils;
import com.moengage.core.internal.rest.NetworkResponse;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class ApiUtils {

    /**
     * Builds a set of strings from the given JSON array.
     *
     * @return : set of String
     */
    public static Set<String> jsonArrayToStringSet(JSONArray jsonArray) {

        Set<String> attributeNames = new HashSet<>();

        // Any exception is logged and the names gathered so far are returned, so the set may be
        // partial but is never null.
        try {
            if (jsonArray == null)
                return attributeNames;

            for (int counter = 0; counter < jsonArray.length(); counter++) {
                // Entries rejected by MoEUtils.isEmpty are skipped. Duplicates collapse:
                // ["a","b","a"] gives {"a","b"}.
                if (!MoEUtils.isEmpty(jsonArray.getString(counter)))
                    attributeNames.add(jsonArray.getString(counter));
            }
        } catch (Exception e) {
            MoEngageLogger.error("Core_ApiUtility jsonArrayToStringSet() : Exception: ", e);
        }
        return attributeNames;
    }

    public static <T> JSONArray setToJsonArray(Set<T> set) {
        JSONArray array = new JSONArray();
        // A null set throws NullPointerException here. Elements go out in the set's own iteration
        // order.
        for (T element : set) {
            array.put(element);
        }
        return array;
    }

    public static boolean isSuccessResponse(NetworkResponse networkResponse) {
        if (networkResponse == null) {
            return false;
        }
        // Only status 200 counts; a null response, a 201 or a 204 all return false.
        return networkResponse.statusCode == 200;
    }
}
