/*
 * Covers the ApiUtils conversions between JSON arrays and string sets, its success check on
 * NetworkResponse, and JsonBuilder's chained writes into a JSONObject that the caller passes in.
 */
package com.moengage.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.moengage.core.internal.rest.NetworkResponse;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {

    @Test
    public void jsonArrayBecomesSetWithoutBlanksAndBack() {
        // Blank entries are dropped and the duplicate a collapses, so the four inputs give the set
        // {a, b}; a null array gives an empty set.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), ApiUtils.jsonArrayToStringSet(new JSONArray(Arrays.asList("a", " ", "b", "a"))));
        assertTrue(ApiUtils.jsonArrayToStringSet(null).isEmpty());
        assertEquals("[\"x\"]", ApiUtils.setToJsonArray(new HashSet<>(Arrays.asList("x"))).toString());
        // Only 200 counts as success; 202 and a null response do not.
        assertTrue(ApiUtils.isSuccessResponse(new NetworkResponse(200, "", null)));
        assertFalse(ApiUtils.isSuccessResponse(new NetworkResponse(202, "", null)));
        assertFalse(ApiUtils.isSuccessResponse(null));
    }

    @Test
    public void jsonBuilderFillsTheGivenObject() throws Exception {
        JSONObject json = new JSONObject();
        JsonBuilder builder = new JsonBuilder(json).putString("s", "v").putInt("i", 2).putLong("l", 3L)
                .putJsonArray("a", new JSONArray()).putJsonObject("o", new JSONObject());
        builder.putBoolean("b", true);
        // build returns the same object that was passed in, so all six puts are visible in json,
        // including putBoolean, which was called outside the chain; a null start yields a new
        // empty object.
        assertSame(json, builder.build());
        assertEquals("v|2|3|true|6", json.getString("s") + "|" + json.getInt("i") + "|" + json.getLong("l") + "|" + json.getBoolean("b") + "|" + json.length());
        assertEquals(0, new JsonBuilder(null).build().length());
    }
}
