/*
 * Offers a single selectable value, which SdkInitialiser copies from the builder into SdkConfig.
 */
package com.moengage.core;

/**
 * Data centres the app can choose; the host of the chosen one is the SDK_DATA_CENTER_HOST setting.
 */
public enum DataCenter {
    DATA_CENTER_3
}
