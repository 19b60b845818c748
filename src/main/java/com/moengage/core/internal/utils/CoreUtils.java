package com.moengage.core.internal.utils;

public final class CoreUtils {

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isNullOrEmpty(String text) {
        return MoEUtils.isEmpty(text);
    }
}
