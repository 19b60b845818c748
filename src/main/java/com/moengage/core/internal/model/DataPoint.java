/*
 * An immutable record of a storage id, a time and the event details as a string.
 */
package com.moengage.core.internal.model;

/**
 * A data point: a tracked event's details and time; id -1 until stored.
 */
public final class DataPoint {
    private final long id;
    private final long time;
    private final String details;

    /**
     * The fields are final, so recording a stored point needs a new object carrying the new id.
     */
    public DataPoint(long id, long time, String details) {
        this.id = id;
        this.time = time;
        this.details = details;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getDetails() {
        return details;
    }
}
