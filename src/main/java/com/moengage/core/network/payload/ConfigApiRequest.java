/*
 * Request for the config call. It hands its base request to the BaseRequest constructor and also
 * keeps it, together with an encryption flag, for the getter, equality and hashing.
 * ConfigApiNetworkTask builds it with the flag false.
 */
package com.moengage.core.network.payload;

import com.moengage.core.internal.model.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigApiRequest extends BaseRequest {
  private final BaseRequest baseRequest;

  private final boolean isEncryptionEnabled;

  public ConfigApiRequest(BaseRequest baseRequest, boolean isEncryptionEnabled) {
    super(baseRequest);
    this.baseRequest = baseRequest;
    this.isEncryptionEnabled = isEncryptionEnabled;
  }

  public final BaseRequest getBaseRequest() {
    return baseRequest;
  }

  public final boolean isEncryptionEnabled() {
    return isEncryptionEnabled;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ConfigApiRequest) {
        var that = (ConfigApiRequest)other;
        // Equality needs the same flag and base requests that are equal by their own equals.
        if (Intrinsics.areEqual(baseRequest, that.baseRequest) && isEncryptionEnabled == that.isEncryptionEnabled) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // For example, a base request hashing to 5 with encryption on gives 5 * 31 + 1 = 156.
    var result = (baseRequest != null ? baseRequest.hashCode() : 0);
    var shifted = result * 31;
    return shifted + (isEncryptionEnabled ? 1 : 0);
  }

  @Override
  public String toString() {
    return "ConfigApiRequest(baseRequest=" + baseRequest + ", isEncryptionEnabled=" + isEncryptionEnabled + ")";
  }
}
