/*
 * Immutable result of a stats upload, holding only whether it succeeded.
 */
package com.moengage.inapp.internal.model.network;

public class StatsUploadResponse {
    public final boolean isSuccess;

    public StatsUploadResponse(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
