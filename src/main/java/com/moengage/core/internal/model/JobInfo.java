/*
 * Adds the completion listener to JobResult's parameters, so a single object serves as both.
 */
package com.moengage.core.internal.model;

import android.app.job.JobParameters;

import com.moengage.core.job.JobCompleteListener;

/**
 * A running job and whom to tell when it ends; it is handed back as its own result.
 */
public class JobInfo extends JobResult {
    /**
     * Final and set once; null is stored as given.
     */
    public final JobCompleteListener jobCallback;

    public JobInfo(JobParameters jobParameters, JobCompleteListener jobCallback) {
        super(jobParameters);
        this.jobCallback = jobCallback;
    }
}
