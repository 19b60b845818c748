/*
 * Base class for plugin tests. Before each test it starts a StandInServer with a public key
 * answer, prepares the host, and builds ApplicateProject through its full lifecycle; after each
 * test it stops the server. Plugins are taken from the activity's web view plugin manager and
 * called with a CallbackContext that records every PluginResult in replies. A test reads its
 * latest reply with last or lastStatus. replies is cleared only when call starts, so results sent
 * later on the same callback are appended to it.
 */
package com.brisaria.bata.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Test helper: the app started from its manifest against the stand-in server; plugins called as the web layer does. */
public abstract class PluginHost {
    protected StandInServer server;
    protected ApplicateProject activity;
    /** What the last call's callback got. */
    protected final List<PluginResult> replies = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // The server is up before the activity is built, so it is there when the app's start runs
        // during setup.
        server = StandInServer.start().answer("/v1/keys/publickey", 200, "{\"features\":[\"test-key\"]}");
        prepareHost();
        activity = Robolectric.buildActivity(ApplicateProject.class).setup().get();
    }

    /** What the host does before the app starts: the manifest's providers, the package's signature. */
    static void prepareHost() {
        // Resets the static instance left by an earlier activity before a new one is built.
        ApplicateProject.instance = null;
        // Sets up FirebaseInitProvider by hand, as the host would from the manifest, before the
        // app starts.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        Context app = RuntimeEnvironment.getApplication();
        // Gives the package one signature in the shadow package info, so code that reads the app's
        // signatures finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102")};
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected CordovaPlugin plugin(String name) {
        // appView is read by reflection as a field of the activity.
        CordovaWebView view = ReflectionHelpers.getField(activity, "appView");
        return view.getPluginManager().getPlugin(name);
    }

    /** Runs the action; gives the text of its last reply, or null when it sent none. */
    protected String call(CordovaPlugin plugin, String action, Object... args) throws JSONException {
        replies.clear();
        // The context is built with a null web view; the override records each result instead of
        // sending it anywhere.
        plugin.execute(action, new JSONArray(Arrays.asList(args)), new CallbackContext("cb1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                replies.add(result);
            }
        });
        return last();
    }

    protected String last() {
        if (replies.isEmpty()) return null;
        PluginResult r = replies.get(replies.size() - 1);
        // String results are read through getStrMessage; all others through getMessage.
        return r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
    }

    protected int lastStatus() {
        // Throws when no reply has been recorded.
        return replies.get(replies.size() - 1).getStatus();
    }
}
