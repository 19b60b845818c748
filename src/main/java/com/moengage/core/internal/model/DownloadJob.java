package com.moengage.core.internal.model;

/**
 * A device attribute: name and value.
 */
public final class DownloadJob {
    public final String name;
    public final String value;

    public DownloadJob(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
