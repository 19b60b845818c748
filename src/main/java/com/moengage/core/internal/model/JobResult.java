/*
 * Holds a job's platform JobParameters, fixed at construction. JobInfo builds on it.
 */
package com.moengage.core.internal.model;

import android.app.job.JobParameters;

/**
 * A finished job: its parameters.
 */
public class JobResult {
    public final JobParameters jobParameters;

    public JobResult(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
    }
}
