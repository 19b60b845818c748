package com.moengage.core.internal.model;

import android.app.job.JobParameters;

/**
 * A finished job: its parameters and whether it must run again.
 */
public class JobResult {
    public final JobParameters jobParameters;
    public final boolean isRescheduleRequired;

    public JobResult(JobParameters jobParameters, boolean isRescheduleRequired) {
        this.jobParameters = jobParameters;
        this.isRescheduleRequired = isRescheduleRequired;
    }
}
