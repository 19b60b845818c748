/*
 * Value holder for a device registration body, made of device info JSON, SDK metadata and query
 * parameters, compared and hashed field by field.
 */
package com.moengage.core.network.payload;

import com.moengage.core.internal.model.SdkMeta;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class DeviceAddPayload {
  private final JSONObject deviceInfo;

  private final SdkMeta sdkMeta;

  private final JSONObject queryParams;

  public DeviceAddPayload(JSONObject deviceInfo, SdkMeta sdkMeta, JSONObject queryParams) {
    this.deviceInfo = deviceInfo;
    this.sdkMeta = sdkMeta;
    this.queryParams = queryParams;
  }

  public final JSONObject getDeviceInfo() {
    return deviceInfo;
  }

  public final JSONObject getQueryParams() {
    return queryParams;
  }

  public final SdkMeta getSdkMeta() {
    return sdkMeta;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof DeviceAddPayload) {
        var that = (DeviceAddPayload)other;
        // JSONObject does not override equals, so two payloads match only when they hold the same
        // JSONObject instances, not merely equal content.
        if (Intrinsics.areEqual(deviceInfo, that.deviceInfo) && Intrinsics.areEqual(sdkMeta, that.sdkMeta) && Intrinsics.areEqual(queryParams, that.queryParams)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Fields fold in declaration order with multiplier 31, and a null field adds 0. Hashes 1, 2
    // and 3 give (1 * 31 + 2) * 31 + 3 = 1026.
    var result = (deviceInfo != null ? deviceInfo.hashCode() : 0);
    var withInfo = result * 31;
    var withMeta = withInfo + (sdkMeta != null ? sdkMeta.hashCode() : 0);
    var shifted = withMeta * 31;
    return shifted + (queryParams != null ? queryParams.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "DeviceAddPayload(deviceInfo=" + deviceInfo + ", sdkMeta=" + sdkMeta + ", queryParams=" + queryParams + ")";
  }
}
