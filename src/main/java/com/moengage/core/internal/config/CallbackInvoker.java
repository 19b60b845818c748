package com.moengage.core.internal.config;

import com.moengage.core.config.RemoteConfigManager;

/**
 * The modules' access to the remote config RemoteConfigManager holds.
 */
public final class CallbackInvoker {
    public static final CallbackInvoker instance = new CallbackInvoker();

    public ChangelessTablesConfig getConfig() {
        return RemoteConfigManager.instance.getConfig();
    }
}
