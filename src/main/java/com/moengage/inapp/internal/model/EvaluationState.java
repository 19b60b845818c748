/*
 * Immutable snapshot of the timing inputs for evaluation. All three values are in seconds, so they
 * can be compared and added directly.
 */
package com.moengage.inapp.internal.model;

/**
 * What the evaluator needs besides the campaigns: when any in-app was last shown, the minimum gap
 * between two in-apps (seconds) and the current time (seconds).
 */
public class EvaluationState {
    public final long lastShowTime;
    public final long globalDelay;
    public final long currentTime;

    public EvaluationState(long lastShowTime, long globalDelay, long currentTime) {
        this.lastShowTime = lastShowTime;
        this.globalDelay = globalDelay;
        this.currentTime = currentTime;
    }
}
