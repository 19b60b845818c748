/*
 * Wraps a single success flag with value equality, so two results are equal exactly when their
 * flags agree.
 */
package com.moengage.core.network.payload;

public final class ValidationResult {
  private final boolean isSuccess;

  public ValidationResult(boolean isSuccess) {
    this.isSuccess = isSuccess;
  }

  public final boolean isSuccess() {
    return isSuccess;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ValidationResult) {
        var that = (ValidationResult)other;
        if (isSuccess == that.isSuccess) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash is 1 for success and 0 otherwise, so equal results always share it.
    return isSuccess ? 1 : 0;
  }

  @Override
  public String toString() {
    return "ReportAddResponse(isSuccess=" + isSuccess + ")";
  }
}
