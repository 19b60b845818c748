/*
 * An immutable pair of a storage id and the JSON payload, which is held by reference.
 */
package com.moengage.core.internal.model;

import org.json.JSONObject;

/**
 * A batch of data waiting to be sent; id -1 until stored.
 */
public final class BatchData {
    private final long id;
    private final JSONObject batchData;

    /**
     * The payload object is kept as passed, so later changes to it show here.
     */
    public BatchData(long id, JSONObject batchData) {
        this.id = id;
        this.batchData = batchData;
    }

    public long getId() {
        return id;
    }

    public JSONObject getBatchData() {
        return batchData;
    }
}
