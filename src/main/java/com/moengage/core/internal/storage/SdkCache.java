/*
 * Process-wide singleton keeping the integration meta in memory only; it is null until
 * saveIntegrationMeta runs and is gone when the process ends.
 */
package com.moengage.core.internal.storage;

import com.moengage.core.internal.model.IntegrationMeta;

/**
 * The SDK's in-memory settings for the process: the integration meta.
 */
public final class SdkCache {
    private static final SdkCache instance = new SdkCache();

    private IntegrationMeta integrationMeta;

    public static SdkCache getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier value; passing null clears it.
     */
    public void saveIntegrationMeta(IntegrationMeta integrationMeta) {
        this.integrationMeta = integrationMeta;
    }

    public IntegrationMeta getIntegrationMeta() {
        return integrationMeta;
    }
}
