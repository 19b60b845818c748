package com.moengage.core.internal.model;

/**
 * A data sync request.
 */
public final class SyncRequest {
}
