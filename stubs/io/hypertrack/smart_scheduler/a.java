/*
 * Stand-in (not part of the program) for a job of the scheduler library DownloadService uses (see
 * b_2): its id, the callback it runs and its period.
 */
package io.hypertrack.smart_scheduler;

public class a {
    private final int jobId;
    private final b_2.a callback;
    private final long periodMillis;

    public a(int jobId, b_2.a callback, long periodMillis) {
        this.jobId = jobId;
        this.callback = callback;
        this.periodMillis = periodMillis;
    }

    public int getJobId() {
        return jobId;
    }

    public b_2.a getCallback() {
        return callback;
    }

    public long getPeriodMillis() {
        return periodMillis;
    }
}
