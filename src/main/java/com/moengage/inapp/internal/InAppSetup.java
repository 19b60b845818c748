/*
 * Guards updateCache so it runs once per repository instance handed out by RepositoryProvider. A
 * new repository, built when the application context changes, is loaded again.
 */
package com.moengage.inapp.internal;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.inapp.internal.repository.CampaignRepository;

/**
 * Loads the stored campaigns into the cache once, so campaigns synced in an earlier run can show
 * before the next sync.
 */
public final class InAppSetup {
    /**
     * Holds the last loaded repository and is compared by identity.
     */
    private static Object initialised;

    private InAppSetup() {
    }

    /**
     * Synchronized, so two callers cannot both load the cache for the same repository.
     */
    public static synchronized void setup(Context context) {
        CampaignRepository repository = RepositoryProvider.getRepository(context, SdkConfig.getConfig());
        if (initialised == repository) {
            return;
        }
        repository.updateCache();
        initialised = repository;
    }
}
