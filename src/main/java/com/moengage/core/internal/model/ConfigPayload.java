/*
 * Wraps the response text, unparsed, in an immutable field.
 */
package com.moengage.core.internal.model;

/**
 * The config API's answer body.
 */
public final class ConfigPayload {
    public final String responseString;

    public ConfigPayload(String responseString) {
        this.responseString = responseString;
    }
}
