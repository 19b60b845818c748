/*
 * Drives GPSPlugin's actions through the app that PluginHost starts under Robolectric. Between
 * steps it flips the shadow LocationManager and the app's location permissions, then checks each
 * action's reply text and any dialog left on screen. Actions that open a dialog go through
 * callFromBridge, so they start off the main thread and the main looper is then idled to show the
 * dialog. The second test also calls onActivityResult directly and reads the answer from the
 * callback of the latest call.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** GPSPlugin's actions with GPS on, off, and the location permission missing. */
@RunWith(RobolectricTestRunner.class)
public class GPSPluginTest extends PluginHost {

    /**
     * Sets the overall location switch and the GPS provider together, so the plugin sees one
     * consistent state whichever of the two it reads.
     */
    private void gps(boolean on) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Gives null both when no dialog was ever built and when the latest one has been dismissed, so
     * a dialog left from an earlier step does not count as showing.
     */
    private String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : shadowOf(d).getTitle().toString();
    }

    /** Runs the action on a thread of its own, as Cordova's bridge does, then lets the UI thread catch up. */
    private String callFromBridge(CordovaPlugin p, String action, Object... args) throws Exception {
        // Runnable cannot throw the checked JSONException, so it is rewrapped as a
        // RuntimeException inside the thread.
        Thread bridge = new Thread(() -> {
            try {
                call(p, action, args);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        // join waits until execute has returned, so anything it posted to the main thread is
        // queued before idle runs it; the shared replies list is read only after that.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        return last();
    }

    @Test
    public void gpsOnOffAndPermissionMissing() throws Exception {
        CordovaPlugin p = plugin("GPSPlugin");
        // Only coarse location is granted here, and with GPS on every action reports the ready
        // state and promptGPS raises no dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(true);
        assertEquals("Y", call(p, "promptGPS"));
        assertNull(dialogTitle());
        assertEquals("OK", call(p, "gpsMode"));
        assertEquals("GPS", call(p, "checkGPSEnabled"));
        assertEquals("PROCEED", call(p, "ResolveGPS"));
        assertEquals("true", call(p, "validateGps"));

        // With GPS off, promptGPS still answers "Y" but leaves the "Application Requires GPS"
        // dialog showing, gpsMode answers with whatever getLocationMode gives, and checkGPSEnabled
        // answers "NETWORK" instead of "GPS".
        gps(false);
        assertEquals("Y", callFromBridge(p, "promptGPS"));
        assertEquals("Application Requires GPS", dialogTitle());
        assertEquals("" + ((GPSPlugin) p).getLocationMode(), call(p, "gpsMode"));
        assertEquals(PluginResult.Status.OK.ordinal(), lastStatus());
        assertEquals("NETWORK", call(p, "checkGPSEnabled"));
        assertEquals("GPSOFF", call(p, "ResolveGPS"));
        assertEquals("false", call(p, "validateGps"));

        // With both location permissions denied, ResolveGPS answers PERMISSION_NOT_GRANTED and
        // shows the "Attention !!!" dialog.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("PERMISSION_NOT_GRANTED", callFromBridge(p, "ResolveGPS"));
        assertEquals("Attention !!!", dialogTitle());
        assertEquals("false", call(p, "validateGps"));
        // the dialog's button opens the app's settings page
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main thread, so the looper is idled before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void progressDialogAndActivityResult() throws Exception {
        CordovaPlugin p = plugin("GPSPlugin");
        // No permission is granted in this test, yet DialogueOperation still shows the dialog
        // while its reply is PERMISSION_NOT_GRANTED. progressDialog is static, so it is read from
        // the class, not from the plugin instance.
        assertEquals("PERMISSION_NOT_GRANTED", callFromBridge(p, "DialogueOperation", "show", "Loading"));
        assertTrue(GPSPlugin.progressDialog.isShowing());
        callFromBridge(p, "DialogueOperation", "hide");
        assertFalse(GPSPlugin.progressDialog.isShowing());

        // the GPS screen's answer goes back on the latest call's callback
        call(p, "checkGPSEnabled");
        // Request code 1001 with RESULT_OK passes the isGPSOn extra through, here "N". A cancelled
        // result gives "Y" whether the intent is null or has no extras.
        p.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("isGPSOn", "N"));
        assertEquals("N", last());
        p.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals("Y", last());
        p.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent()); // no extras
        assertEquals("Y", last());
    }
}
