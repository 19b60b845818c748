/*
 * Outcome of a device registration, made of a success flag and an optional TokenState, with equals
 * and hashCode based on both values. The mask constructor lets a caller leave the token state out.
 */
package com.moengage.core.network.payload;

import com.moengage.core.internal.model.TokenState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceAddResponse {
  private final boolean isSuccess;

  private final TokenState tokenState;

  public DeviceAddResponse(boolean isSuccess, TokenState tokenState) {
    this.isSuccess = isSuccess;
    this.tokenState = tokenState;
  }

  public final TokenState getTokenState() {
    return tokenState;
  }

  public final boolean isSuccess() {
    return isSuccess;
  }

  // Default-arguments constructor: bit 2 of the mask means tokenState is left out (null).
  public DeviceAddResponse(boolean isSuccess, TokenState tokenState, int mask, DefaultConstructorMarker marker) {
    this(isSuccess, (mask & 2) != 0 ? null : tokenState);
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof DeviceAddResponse) {
        var that = (DeviceAddResponse)other;
        // Token states compare through Intrinsics.areEqual, so two null states count as equal.
        if (isSuccess == that.isSuccess && Intrinsics.areEqual(tokenState, that.tokenState)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Success adds 31 before the token hash, so a failed response with no token state hashes to 0
    // and a successful one to 31.
    var result = (isSuccess ? 1 : 0) * 31;
    return result + (tokenState != null ? tokenState.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "DeviceAddResponse(isSuccess=" + isSuccess + ", tokenState=" + tokenState + ")";
  }
}
