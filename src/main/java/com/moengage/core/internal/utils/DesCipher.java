package com.moengage.core.internal.utils;

public final class DesCipher {

    public static boolean isEmpty(String text) {
        return MoEUtils.isEmpty(text);
    }

    public static boolean isEmptyString(String text) {
        return MoEUtils.isEmpty(text);
    }
}
