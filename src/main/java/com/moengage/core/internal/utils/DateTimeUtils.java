/*
 * Converts the system clock to seconds and formats seconds as text.
 */
package com.moengage.core.internal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtils {

    public static long currentSeconds() {
        // Integer division drops the milliseconds, e.g. 1700000000999 ms gives 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A time in seconds as local date and time text.
     */
    public static String formatTime(long seconds) {
        // Multiplies back to milliseconds because Date takes milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }
}
