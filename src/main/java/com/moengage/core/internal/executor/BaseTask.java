/*
 * Base for SDK jobs: each keeps the context it was built with and one TaskResult that it marks
 * successful.
 */
package com.moengage.core.internal.executor;

import android.content.Context;

/**
 * A unit of SDK work run through execute; subclasses fill taskResult.
 */
public abstract class BaseTask {
    protected final Context context;

    protected final TaskResult taskResult = new TaskResult();

    protected BaseTask(Context context) {
        this.context = context;
    }

    public abstract TaskResult execute();

    /**
     * By default a task is not a sync task and needs no network; subclasses override these to
     * change that.
     */
    public boolean isSyncTask() {
        return false;
    }

    public boolean isNetworkRequired() {
        return false;
    }

    public String getTaskTag() {
        return getClass().getSimpleName();
    }

    /**
     * Defaults to the simple class name, and SdkInitialiser uses it as a thread name.
     */
    public String getTaskName() {
        return getTaskTag();
    }
}
