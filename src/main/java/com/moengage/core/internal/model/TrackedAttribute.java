/*
 * Immutable value for one attribute: name, value, tracking time and type tag. The value is always
 * stored as a String whatever its type, and the type travels separately in dataType, so readers
 * need both to rebuild the original.
 */
package com.moengage.core.internal.model;

/**
 * A user attribute as last tracked: name, value, time and data type.
 */
public final class TrackedAttribute {
    private final String name;
    private final String value;
    private final long lastTrackedTime;
    private final String dataType;

    public TrackedAttribute(String name, String value, long lastTrackedTime, String dataType) {
        this.name = name;
        this.value = value;
        this.lastTrackedTime = lastTrackedTime;
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public long getLastTrackedTime() {
        return lastTrackedTime;
    }

    public String getDataType() {
        return dataType;
    }
}
