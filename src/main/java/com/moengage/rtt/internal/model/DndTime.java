/*
 * Plain value holder for the do-not-disturb window parsed from a sync response.
 */
package com.moengage.rtt.internal.model;

/**
 * Do-not-disturb window sent with a sync. -1 for start or end means it was never set.
 */
public final class DndTime {
  /**
   * ResponseParser sets -1 when the dnd object or its start key is missing.
   */
  private final long startTime;
  /**
   * ResponseParser sets -1 when the dnd object or its end key is missing.
   */
  private final long endTime;

  public DndTime(long startTime, long endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
  }

  public final long getStartTime() {
    return this.startTime;
  }

  public final long getEndTime() {
    return this.endTime;
  }
}
