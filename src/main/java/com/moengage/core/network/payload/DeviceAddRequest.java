/*
 * Device registration request that wraps a base request, a request id and a DeviceAddPayload. The
 * base request goes to the BaseRequest constructor and is also kept here, and equals and hashCode
 * cover all three fields.
 */
package com.moengage.core.network.payload;

import com.moengage.core.internal.model.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceAddRequest extends BaseRequest {
  private final BaseRequest baseRequest;

  private final String requestId;

  private final DeviceAddPayload deviceAddPayload;

  public DeviceAddRequest(BaseRequest baseRequest, String requestId, DeviceAddPayload deviceAddPayload) {
    super(baseRequest);
    this.baseRequest = baseRequest;
    this.requestId = requestId;
    this.deviceAddPayload = deviceAddPayload;
  }

  public final DeviceAddPayload getDeviceAddPayload() {
    return deviceAddPayload;
  }

  public final String getRequestId() {
    return requestId;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof DeviceAddRequest) {
        var that = (DeviceAddRequest)other;
        // Each field goes through Intrinsics.areEqual, so a null request id matches only another
        // null one.
        if (Intrinsics.areEqual(baseRequest, that.baseRequest) && Intrinsics.areEqual(requestId, that.requestId) && Intrinsics.areEqual(deviceAddPayload, that.deviceAddPayload)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // A null request id adds 0, so a base hash of 2 and a payload hash of 3 give (2 * 31 + 0) * 31
    // + 3 = 1925.
    var result = (baseRequest != null ? baseRequest.hashCode() : 0);
    var withRequest = result * 31;
    var withId = withRequest + (requestId != null ? requestId.hashCode() : 0);
    var shifted = withId * 31;
    return shifted + (deviceAddPayload != null ? deviceAddPayload.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "DeviceAddRequest(baseRequest=" + baseRequest + ", requestId=" + requestId + ", deviceAddPayload=" + deviceAddPayload + ")";
  }
}
