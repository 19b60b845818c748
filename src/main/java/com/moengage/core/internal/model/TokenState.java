package com.moengage.core.internal.model;

/**
 * Whether the device add carried a push token.
 */
public final class TokenState {
}
