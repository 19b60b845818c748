package com.moengage.core.internal.model;

/**
 * Whether the device add carried a push token.
 */
public final class TokenState {
    public final boolean isTokenPresent;

    public TokenState(boolean isTokenPresent) {
        this.isTokenPresent = isTokenPresent;
    }
}
