package com.moengage.core.internal.utils;

public final class MoEngageUtils {

    public static boolean isEmpty(String text) {
        return MoEUtils.isEmpty(text);
    }
}
