package com.moengage.core.internal;

/**
 * Constants shared by the SDK's modules.
 */
public final class MoEConstants {
    /** Who registered the push token: the app itself handed it over. */
    public static final String ATTRIBUTE_TOKEN_REGISTERED_APP = "App";
}
