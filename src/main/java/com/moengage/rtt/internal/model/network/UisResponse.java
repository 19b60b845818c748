/*
 * Outcome of a payload call as built by ResponseParser and RemoteRepositoryImpl.
 */
package com.moengage.rtt.internal.model.network;

/**
 * Result of a payload call; the payload is null when the call failed.
 */
public final class UisResponse {
  /**
   * Set true only together with a TriggerPayload whose payload is non-null.
   */
  private final boolean isSuccess;
  private final TriggerPayload triggerPayload;

  public UisResponse(boolean isSuccess, TriggerPayload triggerPayload) {
    this.isSuccess = isSuccess;
    this.triggerPayload = triggerPayload;
  }

  public final boolean isSuccess() {
    return this.isSuccess;
  }

  public final TriggerPayload getTriggerPayload() {
    return this.triggerPayload;
  }
}
