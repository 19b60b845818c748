/*
 * Wall-clock time in milliseconds since the epoch, read from the system clock.
 */
package com.moengage.core.internal.utils;

public final class CoreUtils {

    public static long currentMillis() {
        return System.currentTimeMillis();
    }
}
