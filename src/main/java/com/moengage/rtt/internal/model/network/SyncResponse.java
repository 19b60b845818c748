/*
 * Outcome of a sync call as built by ResponseParser and RemoteRepositoryImpl.
 */
package com.moengage.rtt.internal.model.network;

import com.moengage.rtt.internal.model.SyncData;

/**
 * Result of a sync call; data is null when the call failed or the body could not be read.
 */
public final class SyncResponse {
  /**
   * Both classes set this true only together with a non-null SyncData.
   */
  private final boolean isSuccess;
  private final SyncData data;

  public SyncResponse(boolean isSuccess, SyncData data) {
    this.isSuccess = isSuccess;
    this.data = data;
  }

  public final boolean isSuccess() {
    return this.isSuccess;
  }

  public final SyncData getData() {
    return this.data;
  }
}
