package com.moengage.core.internal.model;

/**
 * A request to the in-app module for a campaign to show.
 */
public final class InAppRequest {
}
