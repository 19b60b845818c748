/*
 * Stand-in (not part of the program) for a job of the scheduler library DownloadService uses (see
 * SmartScheduler): its id, the callback it runs and its period.
 */
package io.hypertrack.smart_scheduler;

public class Job {
    private final int jobId;
    private final SmartScheduler.JobScheduledCallback callback;
    private final long periodMillis;

    public Job(int jobId, SmartScheduler.JobScheduledCallback callback, long periodMillis) {
        this.jobId = jobId;
        this.callback = callback;
        this.periodMillis = periodMillis;
    }

    public int getJobId() {
        return jobId;
    }

    public SmartScheduler.JobScheduledCallback getCallback() {
        return callback;
    }

    public long getPeriodMillis() {
        return periodMillis;
    }
}
