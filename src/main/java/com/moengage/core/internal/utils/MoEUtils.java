/*
 * Small text and time helpers.
 */
package com.moengage.core.internal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class MoEUtils {

    public static boolean isEmpty(String text) {
        // Trimming first makes whitespace-only text, e.g. "  ", count as empty.
        return text == null || text.trim().isEmpty();
    }

    /**
     * Now in UTC, as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    public static String currentISOTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The UTC zone makes the literal Z suffix true; a new formatter per call avoids sharing
        // SimpleDateFormat across threads.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
