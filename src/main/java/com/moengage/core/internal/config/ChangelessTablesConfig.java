package com.moengage.core.internal.config;

/**
 * The remote config in force as the modules read it.
 */
public interface ChangelessTablesConfig {
    boolean isEnabled();

    boolean isInAppEnabled();

    boolean isReady();
}
