/*
 * Immutable per-campaign delivery limits read from the meta JSON's delivery_control object; each
 * value defaults to 0 there when absent.
 */
package com.moengage.inapp.internal.model.meta;

/**
 * Higher priority wins; a campaign is shown at most maxShowCount times (0: no limit) and waits
 * minDelay seconds between two shows.
 */
public class DeliveryControl {
    public final long priority;
    public final long maxShowCount;
    public final long minDelay;

    public DeliveryControl(long priority, long maxShowCount, long minDelay) {
        this.priority = priority;
        this.maxShowCount = maxShowCount;
        this.minDelay = minDelay;
    }
}
