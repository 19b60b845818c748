/*
 * A mutable success flag, false from construction, set by the task that owns it.
 */
package com.moengage.core.internal.executor;

/**
 * Outcome of a task; unsuccessful until the task says otherwise.
 */
public final class TaskResult {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
