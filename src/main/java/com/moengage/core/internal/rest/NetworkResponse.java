/*
 * Immutable result of ApiManager's calls: below 400 the body is in responseBody and errorMessage
 * is null, from 400 up the reverse; a thrown call gives -1 with the exception text.
 */
package com.moengage.core.internal.rest;

/**
 * A finished HTTP call: status, body on success, error text otherwise (-1 when no answer came).
 */
public final class NetworkResponse {
    public final int statusCode;
    public final String responseBody;
    public final String errorMessage;

    public NetworkResponse(int statusCode, String responseBody, String errorMessage) {
        this.statusCode = statusCode;
        this.responseBody = responseBody;
        this.errorMessage = errorMessage;
    }
}
