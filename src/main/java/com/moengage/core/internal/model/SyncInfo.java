package com.moengage.core.internal.model;

/**
 * The state of the last data sync.
 */
public final class SyncInfo {
}
