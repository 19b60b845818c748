package com.moengage.core.internal.model;

/**
 * The stored SDK config data.
 */
public final class ConfigData {
}
