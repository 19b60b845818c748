/*
 * Holds one shared StatsUploader behind a process-wide instance.
 */
package com.moengage.inapp.internal;

public final class UploadManagerProvider {
    public static final UploadManagerProvider instance = new UploadManagerProvider();

    private final StatsUploader statsUploader = new StatsUploader();

    private UploadManagerProvider() {
    }

    public StatsUploader getStatsUploader() {
        return statsUploader;
    }
}
