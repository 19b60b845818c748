/*
 * Builds the account state and the SdkInstance from the enabled flag that SdkStateParser reads
 * from preferences, combined with the base request from RestUtils. Each call re-reads the
 * preferences, so nothing is cached between calls.
 */
package com.moengage.core.internal.storage;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.utils.RestUtils;
import com.moengage.core.internal.model.SdkInstance;

/**
 * The SDK's account state, as SdkStateParser keeps it, and the SDK instance built from it.
 */
public final class SdkStore {
    private final Context context;
    private final SdkConfig sdkConfig;

    SdkStore(Context context, SdkConfig sdkConfig) {
        this.context = context;
        this.sdkConfig = sdkConfig;
    }

    public AccountState getAccountState() {
        return new AccountState(SdkStateParser.instance.parse(context, sdkConfig).getState().isEnabled());
    }

    /**
     * If building the base request throws, this falls back to the config's app id with null
     * default params, so callers still get an instance.
     */
    public SdkInstance getSdkInstance() {
        try {
            BaseRequest request = RestUtils.getBaseRequest(context);
            return new SdkInstance(request.appId, request.defaultParams, getAccountState().enabled);
        } catch (Exception e) {
            return new SdkInstance(sdkConfig.appId, null, getAccountState().enabled);
        }
    }

    public static final class AccountState {
        public final boolean enabled;

        AccountState(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
