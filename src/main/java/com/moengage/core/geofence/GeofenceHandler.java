/*
 * An implementation receives two calls, as the app opens and as it closes, each with a context.
 */
package com.moengage.core.geofence;

import android.content.Context;

/**
 * What the optional geofence module implements; GeofenceManager loads it by name.
 */
public interface GeofenceHandler {
    void onAppOpen(Context context);

    void onAppClose(Context context);
}
