package com.moengage.core.internal.model;

/**
 * Data points to send.
 */
public final class DataPointRequest {
}
