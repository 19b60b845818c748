/*
 * Gates push payloads and tokens on the SDK configuration before handing them to the notification
 * and token handlers, and keeps a set of listeners. Callers reach the single shared helper through
 * getHelper(). Each pass call reads the config store for the given context again rather than
 * caching it. The add and pass methods catch and log exceptions instead of throwing them.
 */
package com.moengage.firebase

import android.content.Context
import com.moengage.core.internal.MoEConstants
import com.moengage.core.logger.MoEngageLogger
import com.moengage.core.internal.utils.MoEUtils
import com.moengage.firebase.internal.ConfigStoreProvider
import com.moengage.firebase.internal.TokenHandler
import com.moengage.firebase.listener.FirebaseListener
import com.moengage.pushbase.internal.NotificationHandler

class MoEFireBaseHelper private constructor() {
    private val tag = "FCM_5.1.01_MoEFireBaseHelper"
    /**
     * Being a set, registering the same listener twice keeps one entry, by its equals and
     * hashCode.
     */
    private val listeners = HashSet<FirebaseListener>()

    fun addListener(listener: FirebaseListener) {
        try {
            MoEngageLogger.verbose("$tag addListener() : Adding a listener.")
            listeners.add(listener)
        } catch(e: Exception) {
            MoEngageLogger.error("$tag addListener() : ", e)
        }
    }

    /**
     * Returns the live set itself, so listeners added later also appear through an earlier
     * returned reference.
     */
    fun getListeners(): Set<FirebaseListener> {
        return listeners
    }

    fun passPushPayload(context: Context, payload: Map<String, String>) {
        try {
            // When the SDK is disabled the payload is dropped, with only a verbose log.
            if(!ConfigStoreProvider.getConfigStore(context).settings.isSdkEnabled)  {
                MoEngageLogger.verbose("$tag passPushPayload() : SDK disabled")
                return
            }
            NotificationHandler.getInstance().passPushPayload(context, payload)
        } catch (e: Exception) {
            MoEngageLogger.error("$tag passPushPayload() : Exception: ", e)
        }
    }

    fun passPushToken(context: Context, token: String) {
        try {
            // Checks run in order: empty token, then SDK disabled, then push opt-out; the token
            // reaches TokenHandler only if none of them returns early.
            if (MoEUtils.isEmpty(token)) {
                MoEngageLogger.warn("$tag passPushToken() : Either Context is null or Token is empty/null.")
                return
            }
            if(!ConfigStoreProvider.getConfigStore(context).settings.isSdkEnabled) {
                MoEngageLogger.verbose("$tag passPushToken() : SDK disabled")
                return
            }
            if (ConfigStoreProvider.getConfigStore(context).isPushOptedOut()) {
                MoEngageLogger.warn("$tag passPushToken() : Push notification opted out rejecting token.")
                return
            }
            TokenHandler.passPushToken(context, token, MoEConstants.ATTRIBUTE_TOKEN_REGISTERED_APP)
        } catch (e: Exception) {
            MoEngageLogger.error("$tag passPushToken() : Exception: ", e)
        }
    }

    companion object {
        private var instance: MoEFireBaseHelper? = null

        // Lazily creates the shared instance with double-checked locking.
        @JvmStatic
        fun getHelper(): MoEFireBaseHelper {
            if (instance == null) {
                synchronized(MoEFireBaseHelper::class.java) {
                    // The second check inside the lock stops two threads that both saw null from
                    // each creating an instance.
                    if (instance == null)
                        instance = MoEFireBaseHelper()
                }
            }
            return instance as MoEFireBaseHelper
        }
    }
}
