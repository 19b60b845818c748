/*
 * Contract for a pluggable in-app implementation: it is initialised with a context and SDK
 * instance, returns a message for a request, and receives app open, close and logout events plus
 * activity start, stop and state-saving callbacks.
 */
package com.moengage.core.inapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.moengage.core.internal.model.InAppMessage;
import com.moengage.core.internal.model.InAppRequest;
import com.moengage.core.internal.model.SdkInstance;

public interface InAppHandler {
    void initialise(Context context, SdkInstance sdkInstance);

    InAppMessage showInApp(InAppRequest inAppRequest);

    void onAppClose(Context context);

    void onAppOpen(Context context);

    void onLogout(Context context);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onSaveInstanceState(Context context, Bundle bundle);
}
