/*
 * Holds in memory the set of event names that currently have active trigger campaigns. It starts
 * as an empty set rather than null, and a caller replaces it wholesale.
 */
package com.moengage.rtt.internal.repository;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class TriggerEventStore {
  private Set<String> triggerEvents;

  public final Set<String> getTriggerEvents() {
    return this.triggerEvents;
  }

  /**
   * Stores the given set reference as is; no copy is made here.
   */
  public final void setTriggerEvents(Set<String> triggerEvents) {
    this.triggerEvents = triggerEvents;
  }

  public TriggerEventStore() {
    this.triggerEvents = SetsKt.emptySet();
  }
}
