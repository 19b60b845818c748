/*
 * Report batch request holding a base request, a request id, a ReportAddPayload and a flag that
 * selects the test server. The base request is passed to the BaseRequest constructor and also
 * stored for equality and hashing. Two requests are equal only when all four fields match, so the
 * same batch aimed at the test server and at the normal one counts as different.
 */
package com.moengage.core.network.payload;

import com.moengage.core.internal.model.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class ReportAddRequest extends BaseRequest {
  private final BaseRequest baseRequest;

  private final String requestId;

  private final ReportAddPayload reportAddPayload;

  private final boolean shouldSendRequestToTestServer;

  public ReportAddRequest(BaseRequest baseRequest, String requestId, ReportAddPayload reportAddPayload,
      boolean shouldSendRequestToTestServer) {
    super(baseRequest);
    this.baseRequest = baseRequest;
    this.requestId = requestId;
    this.reportAddPayload = reportAddPayload;
    this.shouldSendRequestToTestServer = shouldSendRequestToTestServer;
  }

  public final ReportAddPayload getReportAddPayload() {
    return reportAddPayload;
  }

  public final String getRequestId() {
    return requestId;
  }

  public final boolean shouldSendRequestToTestServer() {
    return shouldSendRequestToTestServer;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ReportAddRequest) {
        var that = (ReportAddRequest)other;
        // Object fields use Intrinsics.areEqual, so a null field matches only another null.
        if (Intrinsics.areEqual(baseRequest, that.baseRequest) && Intrinsics.areEqual(requestId, that.requestId) && Intrinsics.areEqual(reportAddPayload, that.reportAddPayload) && shouldSendRequestToTestServer == that.shouldSendRequestToTestServer) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Fields fold in order with multiplier 31. A base hash of 1, a null id, a null payload and the
    // flag true give ((1 * 31 + 0) * 31 + 0) * 31 + 1 = 29792.
    var result = (baseRequest != null ? baseRequest.hashCode() : 0);
    var withRequest = result * 31;
    var withId = withRequest + (requestId != null ? requestId.hashCode() : 0);
    var shifted = withId * 31;
    shifted = shifted + (reportAddPayload != null ? reportAddPayload.hashCode() : 0);
    var withPayload = shifted * 31;
    return withPayload + (shouldSendRequestToTestServer ? 1 : 0);
  }

  @Override
  public String toString() {
    return "ReportAddRequest(baseRequest=" + baseRequest + ", requestId=" + requestId + ", reportAddPayload=" + reportAddPayload + ", shouldSendRequestToTestServer=" + shouldSendRequestToTestServer + ")";
  }
}
