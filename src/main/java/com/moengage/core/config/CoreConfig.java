package com.moengage.core.config;

/**
 * The core settings stored with the in-app config.
 */
public final class CoreConfig {
}
