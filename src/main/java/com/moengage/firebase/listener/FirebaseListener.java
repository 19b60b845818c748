/*
 * Callback interface that receives each newly stored push token.
 */
package com.moengage.firebase.listener;

/**
 * Told of each new push token handed to the SDK.
 */
public interface FirebaseListener {
    void onTokenAvailable(String token);
}
