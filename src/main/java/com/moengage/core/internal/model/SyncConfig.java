package com.moengage.core.internal.model;

/**
 * How data is synced.
 */
public final class SyncConfig {
}
