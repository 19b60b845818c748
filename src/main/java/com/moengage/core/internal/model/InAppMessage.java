package com.moengage.core.internal.model;

/**
 * What the in-app module answers to an InAppRequest.
 */
public final class InAppMessage {
}
