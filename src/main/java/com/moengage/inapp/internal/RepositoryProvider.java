/*
 * Caches one campaign repository and rebuilds it when a caller passes a context whose application
 * context differs from the stored one.
 */
package com.moengage.inapp.internal;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.inapp.internal.data.parser.DefaultInAppApiService;
import com.moengage.inapp.internal.repository.CampaignRepository;

/**
 * Hands out the application's campaign repository, created on first use.
 */
public final class RepositoryProvider {
    public static final RepositoryProvider instance = new RepositoryProvider();

    /**
     * Static, so every caller shares one repository.
     */
    private static CampaignRepository repository;
    private static Context appContext;

    private RepositoryProvider() {
    }

    public static synchronized CampaignRepository getRepository(Context context, SdkConfig sdkConfig) {
        // The config is used only when a repository is built. A later call with a different
        // SdkConfig but the same application context gets the existing repository.
        if (repository == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            repository = new CampaignRepository(context.getApplicationContext(), sdkConfig,
                    new DefaultInAppApiService());
        }
        return repository;
    }
}
