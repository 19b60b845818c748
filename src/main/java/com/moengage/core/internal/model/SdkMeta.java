/*
 * Immutable holder whose two fields ApiManager.deviceAdd writes into the request body's meta
 * object as bid and request_time.
 */
package com.moengage.core.internal.model;

/**
 * Meta sent with a device add: the batch id and the time of the request.
 */
public final class SdkMeta {
    public final String batchId;
    public final String requestTime;

    public SdkMeta(String batchId, String requestTime) {
        this.batchId = batchId;
        this.requestTime = requestTime;
    }
}
