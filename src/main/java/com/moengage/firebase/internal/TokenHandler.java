/*
 * Stores a push token in the SDK's preferences together with the source that registered it, and
 * notifies every listener held by the firebase helper, but only when the token differs from the
 * stored one. A listener that throws is logged and skipped, so the listeners after it still
 * receive the token.
 */
package com.moengage.firebase.internal;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.storage.prefs.PrefsStore;
import com.moengage.firebase.MoEFireBaseHelper;
import com.moengage.firebase.listener.FirebaseListener;

/**
 * Keeps the push token for the SDK, with who registered it, and tells the helper's listeners of a
 * new one.
 */
public final class TokenHandler {
    public static final String KEY_PUSH_TOKEN = "registration_id";
    public static final String KEY_TOKEN_REGISTERED_BY = "push_token_registered_by";

    private TokenHandler() {
    }

    public static void passPushToken(Context context, String token, String registeredBy) {
        PrefsStore prefs = new PrefsStore(context, SdkConfig.getConfig());
        // The token must not be null, because equals is called on it. A stored null never matches,
        // so the first token is always stored.
        if (token.equals(prefs.getString(KEY_PUSH_TOKEN, null))) {
            MoEngageLogger.verbose("FCM_TokenHandler passPushToken() : Token already kept.");
            return;
        }
        // Both keys are written before any listener runs, so a listener that reads the preferences
        // already sees the new token.
        prefs.putString(KEY_PUSH_TOKEN, token);
        prefs.putString(KEY_TOKEN_REGISTERED_BY, registeredBy);
        for (FirebaseListener listener : MoEFireBaseHelper.getHelper().getListeners()) {
            try {
                listener.onTokenAvailable(token);
            } catch (Exception e) {
                MoEngageLogger.error("FCM_TokenHandler passPushToken() : ", e);
            }
        }
    }
}
