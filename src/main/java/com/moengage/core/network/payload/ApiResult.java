/*
 * Immutable result of the config request, made of a success flag and an optional ConfigPayload,
 * with equals and hashCode based on both values. ConfigApiNetworkTask checks the flag first and
 * reads the payload only when the flag is true.
 */
package com.moengage.core.network.payload;

import com.moengage.core.internal.model.ConfigPayload;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ApiResult {
  private final boolean isSuccessful;

  private final ConfigPayload configApiData;

  public ApiResult(boolean isSuccessful, ConfigPayload configApiData) {
    this.isSuccessful = isSuccessful;
    this.configApiData = configApiData;
  }

  public final ConfigPayload getConfigApiData() {
    return configApiData;
  }

  public final boolean isSuccessful() {
    return isSuccessful;
  }

  // Default-arguments constructor: bit 2 of the mask means configApiData is left out (null).
  public ApiResult(boolean isSuccessful, ConfigPayload configApiData, int mask, DefaultConstructorMarker marker) {
    this(isSuccessful, (mask & 2) != 0 ? null : configApiData);
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ApiResult) {
        var that = (ApiResult)other;
        // Payloads are compared through Intrinsics.areEqual, which treats two nulls as equal.
        if (isSuccessful == that.isSuccessful && Intrinsics.areEqual(configApiData, that.configApiData)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The flag contributes 31 or 0 and a null payload adds 0, so a successful result without a
    // payload hashes to 31.
    var result = (isSuccessful ? 1 : 0) * 31;
    return result + (configApiData != null ? configApiData.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "ConfigApiResponse(isSuccessful=" + isSuccessful + ", configApiData=" + configApiData + ")";
  }
}
