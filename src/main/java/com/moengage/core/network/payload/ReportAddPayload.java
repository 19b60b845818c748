/*
 * Value holder for a report batch body, made of the batch JSON and its query parameters.
 */
package com.moengage.core.network.payload;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ReportAddPayload {
  private final JSONObject batchData;

  private final JSONObject queryParams;

  public ReportAddPayload(JSONObject batchData, JSONObject queryParams) {
    this.batchData = batchData;
    this.queryParams = queryParams;
  }

  public final JSONObject getBatchData() {
    return batchData;
  }

  public final JSONObject getQueryParams() {
    return queryParams;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ReportAddPayload) {
        var that = (ReportAddPayload)other;
        // Because JSONObject keeps identity equality, two payloads are equal only when both fields
        // refer to the same objects or are both null.
        if (Intrinsics.areEqual(batchData, that.batchData) && Intrinsics.areEqual(queryParams, that.queryParams)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // A batch hash of 4 with null query params gives 4 * 31 + 0 = 124.
    var result = (batchData != null ? batchData.hashCode() : 0);
    var shifted = result * 31;
    return shifted + (queryParams != null ? queryParams.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "ReportAddPayload(batchData=" + batchData + ", queryParams=" + queryParams + ")";
  }
}
