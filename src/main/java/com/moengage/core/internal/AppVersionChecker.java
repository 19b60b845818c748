package com.moengage.core.internal;

/**
 * The push module's stored state, as a value.
 */
public final class AppVersionChecker {
  private final int state;

  public AppVersionChecker(int state) {
    this.state = state;
  }

  public final int getState() {
    return this.state;
  }
}
