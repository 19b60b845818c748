/*
 * Checks that, when no geofence module is present, GeofenceManager returns no handler, even for a
 * null context, and that its app open and close hooks run without throwing.
 */
package com.moengage.core.geofence;

import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeofenceManagerTest {

    @Test
    public void withoutTheGeofenceModuleCallsDoNothing() {
        Context context = RuntimeEnvironment.getApplication();
        GeofenceManager manager = GeofenceManager.getInstance();
        assertNull(manager.getHandler(context));
        assertNull(manager.getHandler(null));
        manager.onAppOpen(context);
        manager.onAppClose(context);
    }
}
