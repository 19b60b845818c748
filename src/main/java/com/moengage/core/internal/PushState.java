/*
 * Wraps a single int that is set once at construction and read through getState.
 */
package com.moengage.core.internal;

/**
 * The push module's stored state, as a value.
 */
public final class PushState {
  private final int state;

  public PushState(int state) {
    this.state = state;
  }

  public final int getState() {
    return this.state;
  }
}
