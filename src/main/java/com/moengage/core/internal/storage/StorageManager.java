/*
 * Process-wide singleton handing out stores: preference and SDK stores are new on every call,
 * while the database adapter is created once and shared.
 */
package com.moengage.core.internal.storage;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.storage.database.DbAdapter;
import com.moengage.core.storage.prefs.PrefsStore;

/**
 * Hands out the SDK's stores: its preferences, the SDK state over them and the one database.
 */
public final class StorageManager {
    public static final StorageManager instance = new StorageManager();

    private DbAdapter dbAdapter;

    private StorageManager() {
    }

    public PrefsStore getPrefsStore(Context context, SdkConfig sdkConfig) {
        return new PrefsStore(context, sdkConfig);
    }

    public SdkStore getSdkStore(Context context, SdkConfig sdkConfig) {
        return new SdkStore(context, sdkConfig);
    }

    /**
     * synchronized makes the check-and-create atomic, so concurrent first callers get one adapter;
     * the application context is kept so the adapter never holds an Activity.
     */
    public synchronized DbAdapter getDbAdapter(Context context) {
        if (dbAdapter == null) {
            dbAdapter = new DbAdapter(context.getApplicationContext());
        }
        return dbAdapter;
    }
}
