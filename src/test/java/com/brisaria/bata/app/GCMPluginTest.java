/*
 * Drives the GCMPlugin Cordova plugin with the action names and string arguments the web layer
 * sends, using the activity, local server and reply capture inherited from PluginHost. Each test
 * covers one area: permissions, queued uploads, downloads, file helpers, database access, device
 * and network details, settings screens, push registration, entry URLs and configuration. Replies
 * that come later, such as permission results, are read with last() and lastStatus() after the
 * matching activity callback. Work done on background threads is polled for with
 * JobQueueTest.await.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brisaria.bata.db.Database;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** GCMPlugin's actions as the web layer calls them. */
@RunWith(RobolectricTestRunner.class)
public class GCMPluginTest extends PluginHost {
    private CordovaPlugin gcm;
    private ShadowApplication app;
    /**
     * The external storage root under Robolectric; the file, download and notification paths in
     * these tests are built from it.
     */
    private final String ext = Environment.getExternalStorageDirectory().getPath();

    @Before
    public void plugin() {
        gcm = plugin("GCMPlugin");
        app = shadowOf(activity.getApplication());
    }

    /**
     * Pops the next activity intent the app started, or null when none is left, so each check
     * consumes exactly one.
     */
    private Intent started() {
        return app.getNextStartedActivity();
    }

    private File file(String path, String text) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * Clearing the active network makes the plugin see the device as offline.
     */
    private void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void featureBasedPermissions() throws Exception {
        // Clearing the PermissionManager instance makes its next use start fresh from the
        // permission table registered below, not from state left by an earlier test.
        ReflectionHelpers.setStaticField(PermissionManager.class, "instance", null);
        String fine = ACCESS_FINE_LOCATION, read = READ_EXTERNAL_STORAGE;
        for (String name : new String[] {fine, read, CAMERA, INTERNET}) {
            PermissionInfo info = new PermissionInfo(); // the platform's own permission table
            info.name = name;
            info.protectionLevel = name.endsWith("INTERNET") ? PermissionInfo.PROTECTION_NORMAL : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        // Only dangerous permissions should be asked for, so INTERNET, registered as normal, must
        // be missing while CAMERA and fine location appear.
        String ask = call(gcm, "getPermissionsToAsk");
        assertTrue(ask, ask.contains("\"CAMERA\"") && ask.contains(fine) && !ask.contains("INTERNET"));

        app.grantPermissions(CAMERA);
        // A permission that is already granted is answered at once.
        assertEquals("GRANTED", call(gcm, "featureBasedPermissions", CAMERA));
        // asked: answered once the user chose
        assertNull(call(gcm, "featureBasedPermissions", fine));
        PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // The request goes out under code 121, the code the results below are delivered with.
        assertEquals(121, req.requestCode);
        // While a rationale is still to be shown, the denial counts as an ordinary one that may be
        // asked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(fine, true);
        activity.onRequestPermissionsResult(121, req.requestedPermissions, new int[] {-1});
        assertEquals("DENIED", last());
        // denied for good: remembered, and the next ask answers NeverAskAgain
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(fine, false);
        call(gcm, "featureBasedPermissions", fine);
        activity.onRequestPermissionsResult(121, new String[] {fine}, new int[] {-1});
        assertEquals("DENIED", last());
        assertEquals("NeverAskAgain", call(gcm, "featureBasedPermissions", fine));
        call(gcm, "featureBasedPermissions", fine + "," + ACCESS_COARSE_LOCATION); // only the new one is asked
        assertEquals(ACCESS_COARSE_LOCATION, String.join(",", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // granted
        call(gcm, "featureBasedPermissions", read + "," + WRITE_EXTERNAL_STORAGE);
        app.grantPermissions(read, WRITE_EXTERNAL_STORAGE);
        // Both result entries being 0 means granted, matching the permissions just granted on the
        // app.
        activity.onRequestPermissionsResult(121, shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[] {0, 0});
        assertEquals("GRANTED", last());
        // open settings
        call(gcm, "featureBasedPermissions", "OpenPermissionsDialog");
        Intent i = started();
        // Opening settings starts the app-details screen, addressed by a package: URI for this
        // app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + "package:com.brisaria.bata.app", i.getAction() + i.getData());
    }

    private String jobs() throws Exception {
        // Reads the XML job store at its default path as text, or an empty string when nothing has
        // been saved yet, so the waits below can match on request ids and fields.
        File f = new File(DataInventoryXML.defaultPath());
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    @Test
    public void uploadJobs() throws Exception {
        // consumers started by earlier tests keep the old queue; the service started here takes the jobs
        ReflectionHelpers.setStaticField(JobQueue.class, "queue", new ArrayBlockingQueue<JSONObject>(250));
        // The service is what consumes the job queue, so it must be running before any job is
        // saved.
        Robolectric.setupService(DownloadService.class);
        server.answer("/bata/upload", 200, "ok");
        String target = "http://127.0.0.1:18080/bata/upload";
        // saveInventoryXML takes eleven positional arguments, ending with the request id. While
        // online, the job is posted at once to the target with its data form-encoded under the
        // Upload key.
        assertEquals("OK", call(gcm, "saveInventoryXML", "{\"a\":1}", target, "N/A", "u1", "d", "cat", "Upload", "true", "d", "Save", "r1"));
        JobQueueTest.await(() -> server.requests("/bata/upload").size() > 0);
        assertTrue(server.requests("/bata/upload").get(0).bodyText().contains("Upload=" + URLEncoder.encode("{\"a\":1}", "UTF-8")));
        offline();
        call(gcm, "saveInventoryXML", "{\"b\":2}", target, "N/A", "u1", "d", "cat", "Upload", "true", "d", "Save", "r2");
        // Both jobs are kept in the store, and the loop below shows that r2's data, saved while
        // offline, never reached the server.
        JobQueueTest.await(() -> jobs().contains(">r1<") && jobs().contains(">r2<"));
        for (StandInServer.Request r : server.requests("/bata/upload")) assertFalse(r.bodyText().contains("%22b%22"));

        // saveOrsend takes a JSON array of request ids and switches their upload choice to Send.
        call(gcm, "saveOrsend", "[\"r2\"]");
        JobQueueTest.await(() -> jobs().contains("<uploadChoice>Send</uploadChoice>"));
        // deleteLogs removes the listed ids from the store and leaves the rest.
        call(gcm, "deleteLogs", "", "[\"r1\"]");
        JobQueueTest.await(() -> !jobs().contains(">r1<") && jobs().contains(">r2<"));
    }

    @Test
    public void downloads() throws Exception {
        Robolectric.setupService(DownloadService.class); // runs the download queue
        String dir = ext + "/dl/", url = "http://127.0.0.1:18080/files/a.txt";
        new File(dir).mkdirs();
        server.answer("/files/a.txt", 200, "hello").answer("/files/new.png", 200, "png");
        File a = new File(dir, "a.txt");
        // download answers the target file path at once and fetches in the background. The wait
        // ends when the file holds all five bytes and check reports the URL as done.
        assertEquals(a.getPath(), call(gcm, "download", "a.txt", url, dir));
        JobQueueTest.await(() -> a.length() == 5 && "true".equals(call(gcm, "check", url)));
        assertEquals("0", call(gcm, "queuesize"));
        assertEquals(5, new JSONObject(call(gcm, "checkongoingdownload", "{\"path\":\"file://" + a.getPath() + "\"}")).getInt("currSize"));
        assertEquals("null", call(gcm, "checkongoingdownload", "{not json"));

        // Cutting the file down to one byte simulates a corrupt image. removeCorruptedImage
        // replaces it with a fresh download, so the size returns to five.
        Files.write(a.toPath(), "x".getBytes());
        assertEquals("SUCCESS", call(gcm, "removeCorruptedImage", url, "a.txt", a.getPath(), "image"));
        JobQueueTest.await(() -> a.length() == 5);

        // files a table names: one at hand gets its path written, a missing one is fetched first
        Database.execSQL("CREATE TABLE products (id TEXT, fileNameImg TEXT, blobKeyImg TEXT, filePathImg TEXT)");
        Database.insert("products", new JSONArray()
                .put(new JSONObject().put("id", "1").put("fileNameImg", "a.txt").put("blobKeyImg", url).put("filePathImg", ""))
                .put(new JSONObject().put("id", "2").put("fileNameImg", "new.png").put("blobKeyImg", "http://127.0.0.1:18080/files/new.png").put("filePathImg", "")));
        // downloadImgConfig maps each table to column suffixes. Img pairs fileNameImg, blobKeyImg
        // and filePathImg, so each row's file is found by name, fetched from its blob key when
        // missing, and its path written back.
        assertEquals("SUCCESS", call(gcm, "DOWNLOAD_IMAGE_IN_BACKGROUND", new JSONObject().put("dirName", "file://" + dir)
                .put("downloadImgConfig", new JSONObject().put("products", new JSONArray().put("Img")))));
        JobQueueTest.await(() -> Database.getCount("products", "WHERE filePathImg = ''") == 0);
        assertEquals("png", new String(Files.readAllBytes(new File(dir, "new.png").toPath())));
        assertEquals(dir + "new.png", Database.readRecords("products", "WHERE id = '2'").getJSONObject(0).getString("filePathImg"));
    }

    @Test
    public void files() throws Exception {
        File a = file(ext + "/x/a.txt", "hello"), b = file(ext + "/x/b.txt", "b");
        // size answers the byte count as text, five for hello.
        assertEquals("5", call(gcm, "size", "file://" + a.getPath()));
        assertEquals("true", call(gcm, "checkFilePathExistOrNot", "file://" + a.getPath()));
        assertEquals("success", call(gcm, "autoDeleteFiles", new JSONArray().put("file://" + a.getPath()).put(b.getPath())));
        assertFalse(a.exists() || b.exists());
        // An argument that is not an array answers failure instead of throwing.
        assertEquals("failure", call(gcm, "autoDeleteFiles", "not an array"));

        assertEquals(ext + "/", call(gcm, "getNotfFilePath"));
        File n = file(ext + "/BataFiles/notif/7", "n");
        // The arguments are the inner folder, the file name and the outer folder, giving
        // BataFiles/notif/7 under external storage; no reply is sent.
        assertNull(call(gcm, "deleteNotificationFile", "notif", "7", "BataFiles"));
        assertFalse(n.exists());

        String root = call(gcm, "getFilePath");
        assertEquals(ext + "/Android/data/com.brisaria.bata.app/BataFiles/", root);
        File d = file(root + "img/c.png", "c");
        // deleteFile takes paths relative to the root that getFilePath answers.
        call(gcm, "deleteFile", new JSONArray().put("img/c.png"));
        assertFalse(d.exists());
    }

    /**
     * Builds a command object in the same shape DatabaseDispatcherTest sends to the dispatcher.
     */
    private static JSONObject db(String method, String table, Object condition, Object data) throws Exception {
        return new JSONObject().put("methodName", method).put("tableName", table).put("condition", condition).put("data", data);
    }

    private static JSONObject job(String reqId, String status) throws Exception {
        return new JSONObject().put("reqId", reqId).put("status", status).put("data", "d" + reqId);
    }

    @Test
    public void database() throws Exception {
        call(gcm, "JAVADB", db("INSERT", "AppsJobs", "", new JSONArray().put(job("1", "Pending")).put(job("2", "Sent")).put(job("3", "Pending"))));
        assertTrue(call(gcm, "JAVADB", db("READ_RECORDS", "AppsJobs", "WHERE reqId = '2'", "")).contains("\"Sent\""));
        // Through JAVADB, an unknown method answers an empty string, whereas the dispatcher itself
        // returns null.
        assertEquals("", call(gcm, "JAVADB", new JSONObject().put("methodName", "NO_SUCH")));

        JSONArray pending = new JSONArray(call(gcm, "fetchAppsJob", new JSONObject().put("status", "Pending")));
        assertEquals(2, pending.length());
        // The status filter keeps jobs 1 and 3 and lists 3 first; without an argument, all three
        // come back.
        assertEquals("3", pending.getJSONObject(0).getString("reqId"));
        assertEquals(3, new JSONArray(call(gcm, "fetchAppsJob")).length());
        assertEquals("2", new JSONArray(call(gcm, "fetchAppsJobwithCondition",
                new JSONObject().put("condition", "WHERE status = 'Sent'"))).getJSONObject(0).getString("reqId"));

        Database.insert("application_data", new JSONArray().put(new JSONObject().put("property", "isLoggedOut").put("value", "N")));
        assertEquals("isLoggedOut", new JSONArray(call(gcm, "getApplicationData")).getJSONObject(0).getString("property"));

        Database.insert("latestUpdate", new JSONArray().put(new JSONObject().put("version", "2.0").put("message", "new")));
        AppSettings.latestUpdateRequired = true;
        // latestUpdateRequired reports the flag. Reading latestUpdate hands back the stored rows,
        // clears the table and resets the flag, as the next two checks show.
        assertEquals("true", call(gcm, "latestUpdateRequired"));
        assertEquals("2.0", new JSONArray(call(gcm, "latestUpdate")).getJSONObject(0).getString("version"));
        assertEquals("false", call(gcm, "latestUpdateRequired"));
        assertEquals(0, Database.getCount("latestUpdate", ""));

        // a stored table of an older schema is rebuilt with its rows kept; fitting tables keep theirs
        Database.dropTable("application_data");
        Database.execSQL("CREATE TABLE application_data (property TEXT PRIMARY KEY)");
        Database.insert("application_data", new JSONArray().put(new JSONObject().put("property", "p1")));
        // readAppJobsTable answers empty text. The select on value below would fail had the table
        // not gained that column.
        assertEquals("", call(gcm, "readAppJobsTable"));
        assertEquals(3, Database.getCount("AppsJobs", ""));
        assertEquals("p1", Database.executeRawQuery("SELECT property, value FROM application_data").getJSONObject(0).getString("property"));
        assertEquals("SUCCESS", call(gcm, "recreateAppTables"));
    }

    @Test
    public void deviceInfo() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        plugin("Device"); // the web layer's device plugin, loaded at start
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        JSONObject d = new JSONObject(call(gcm, "getdeviceDetails"));
        // getdeviceDetails answers a JSON object of exactly thirteen fields, so adding a field
        // means updating this count.
        assertEquals(13, d.length());
        assertEquals("a1b2", d.getString("IMEI")); // no phone-state permission: the device plugin's id
        assertEquals("Yes", d.getString("gpsStatus"));
        assertFalse("NA".equals(d.getString("UUID")));

        app.grantPermissions(CAMERA);
        app.denyPermissions(ACCESS_FINE_LOCATION);
        // Permission states are reported as Granted or Denied under the plugin's own keys, such as
        // Camera and fineLocation.
        JSONObject p = new JSONObject(call(gcm, "getdevicePermissionsInfo"));
        assertEquals("Granted", p.getString("Camera"));
        assertEquals("Denied", p.getString("fineLocation"));

        assertEquals("com.brisaria.bata.app", call(gcm, "getAppPackageName"));

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(location(LocationManager.GPS_PROVIDER, 12.5, 5));
        shadowOf(lm).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 13.5, 50));
        // getGPS answers the GPS fix (12.5, 77.5 at 5 m) as tilde-joined fields, not the 50 m
        // network fix.
        assertEquals("12.5~77.5~5.0~0.0", call(gcm, "getGPS"));
        call(gcm, "isGPSEnabled");
        // isGPSEnabled replies through the callback status: OK while GPS is on and ERROR once it
        // is off, and Status then falls back to NETWORK.
        assertEquals(PluginResult.Status.OK.ordinal(), lastStatus());
        assertEquals("GPS", call(gcm, "Status"));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        call(gcm, "isGPSEnabled");
        assertEquals(PluginResult.Status.ERROR.ordinal(), lastStatus());
        assertEquals("NETWORK", call(gcm, "Status"));

        assertEquals("true", call(gcm, "checkNetworkStatus"));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Collections.singletonList(
                CellInfoGsmBuilder.newBuilder().setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build()).build()));
        assertEquals("-73", call(gcm, "networkStrength")); // on the mobile network: the cell's signal
        offline();
        assertEquals("false", call(gcm, "checkNetworkStatus"));
    }

    private static Location location(String provider, double lat, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(77.5);
        l.setAccuracy(accuracy);
        return l;
    }

    @Test
    public void settingsScreens() throws Exception {
        call(gcm, "redirectToSettings");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        call(gcm, "dateSettingRedirect");
        assertEquals(Settings.ACTION_DATE_SETTINGS, started().getAction());
        // With true, automaticDateTime opens date settings and answers true. With false or no
        // argument, it opens nothing and answers whether Settings.Global AUTO_TIME is on.
        assertEquals("true", call(gcm, "automaticDateTime", "true"));
        assertEquals(Settings.ACTION_DATE_SETTINGS, started().getAction());
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        assertEquals("false", call(gcm, "automaticDateTime", "false"));
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        assertEquals("true", call(gcm, "automaticDateTime", "false"));
        assertEquals("true", call(gcm, "automaticDateTime")); // no argument
        assertNull(started());
        call(gcm, "redirectToAppStore");
        assertEquals("market://details?id=com.brisaria.bata.app", started().getDataString());
        call(gcm, "SetStatusBarColor", "#FF0000");
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        // An unparsable colour leaves the bar unchanged, while no argument sets it to black.
        call(gcm, "SetStatusBarColor", "no colour");
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        call(gcm, "SetStatusBarColor");
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void push() throws Exception {
        // a token kept from an earlier registration: answered, and sent to the app server
        activity.getSharedPreferences("GCM_REGISTRATION", 0).edit().putString("registration_id", "tok1").commit();
        assertEquals("tok1", call(gcm, "getRegisterationId"));
        JobQueueTest.await(() -> server.requests("/bata/register").size() == 1);
        assertTrue(server.requests("/bata/register").get(0).bodyText().contains("regId=tok1"));
        assertEquals("tok1", new JSONObject(call(gcm, "getdeviceID")).getString("regId"));
        // user stores the login details: the password is kept form-encoded, so its space becomes
        // +, and only the part after the slash in the last argument is kept as the image
        // directory.
        assertNull(call(gcm, "user", "u1", "p w", "t 1", "org", "img/123"));
        assertEquals("u1", CommonUtilities.USER_ID);
        assertEquals("p+w", CommonUtilities.PASS_ID);
        assertEquals("u1", DownloadService.pendingUserId);
        assertEquals("123", DownloadService.imageDirectory);
        call(gcm, "getRegisterationId"); // sent again, now with the login details
        JobQueueTest.await(() -> server.requests("/bata/register").size() == 2);
        // The second registration carries every login field, each form-encoded, in this fixed
        // order.
        assertEquals("regId=tok1&userId=u1&passId=p+w&loginToken=t+1&orgz=org&appVersion=1.0.0",
                server.requests("/bata/register").get(1).bodyText());
        offline();
        assertEquals("Registration Failed due to Network Connection Unavailability", call(gcm, "user", "u2", "p", "t", "o", "d"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), lastStatus());
        call(gcm, "user", "u3"); // arguments missing
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), lastStatus());
    }

    @Test
    public void entryUrlAndNotificationConfig() throws Exception {
        // NotificationHandler builds this URL from a notification message, so the plugin's stored
        // entry URL must match it exactly.
        String url = new NotificationHandler().buildEntryUrl("{\"category\":\"OrderTracking\",\"recipi\":\"u1\","
                + "\"objects\":[{\"data\":{\"r1\":\"x\"}}]}");
        assertEquals(url, call(gcm, "getEntryURL"));
        assertEquals("true", call(gcm, "deleteEntryURL"));
        call(gcm, "getEntryURL");
        // After deleteEntryURL, the reply is a null message, not empty text.
        assertEquals(PluginResult.MESSAGE_TYPE_NULL, replies.get(0).getMessageType());

        call(gcm, "notificationXml", "5");
        // The store is opened at the service's basePath, where notificationXml must have written a
        // NotificationConfig entry.
        String path = ReflectionHelpers.getStaticField(DownloadService.class, "basePath");
        assertTrue(new AppConfigStore(path).getAppConfig("NotificationConfig") != null);
    }

    @Test
    public void settingsAndConfig() throws Exception {
        JSONObject c = new JSONObject(call(gcm, "clientFilesConfiguration", "unnati"));
        assertEquals("unnati", c.getString("CLIENT_NAME"));
        assertEquals("com.brisaria.bata.app", c.getString("PACKAGE_NAME"));
        c = new JSONObject(call(gcm, "clientFilesConfiguration", new String("null"))); // the web layer's text "null"
        assertEquals("unnati", c.getString("CLIENT_NAME"));
        c = new JSONObject(call(gcm, "clientFilesConfiguration", "nosuchclient")); // no file of its own: the defaults
        assertEquals("nosuchclient", c.getString("CLIENT_NAME"));
        assertEquals("AppJobs.xml", c.getString("APPJOBS_FILE_NAME"));

        assertNull(call(gcm, "CHANGE_JAVA_CONFIGURATION", "{malformed")); // not an object: no reply
        // The key names a switch to turn on; enableSqliteConnection sets
        // AppSettings.sqliteEnabled.
        assertEquals("SUCCESS", call(gcm, "CHANGE_JAVA_CONFIGURATION", new JSONObject().put("key", "enableSqliteConnection")));
        assertTrue(AppSettings.sqliteEnabled);

        Database.insert("application_data", new JSONArray().put(new JSONObject().put("property", "isLoggedOut").put("value", "N")));
        assertEquals("SUCCESS", call(gcm, "START_BACKGROUND_DATASYNC_ON_LOGIN"));
        assertTrue(io.hypertrack.smart_scheduler.SmartScheduler.getInstance(activity).removeJob(99926)); // the data sync job is scheduled

        // AppUpdate takes a sub-command. NoUpdate stores a version that NoUpdateVersion reads
        // back, and DropTables reads the APP_DETAILS flag, which ResetDropTables sets to false.
        call(gcm, "AppUpdate", "NoUpdate", "2.1");
        assertEquals("2.1", call(gcm, "AppUpdate", "NoUpdateVersion"));
        activity.getSharedPreferences("APP_DETAILS", 0).edit().putString("DropTables", "true").commit();
        assertEquals("true", call(gcm, "AppUpdate", "DropTables"));
        call(gcm, "AppUpdate", "ResetDropTables");
        assertEquals("false", call(gcm, "AppUpdate", "DropTables"));

        assertEquals("true", call(gcm, "FetchOutletDistanceThroughJava"));
        // getEncryptedData must change the text, and Encryptor.decrypt must restore it exactly,
        // including accented and non-Latin characters.
        String secret = call(gcm, "getEncryptedData", "secret");
        assertNotEquals("secret", secret);
        assertEquals("secret", new Encryptor().decrypt(secret));
        assertEquals("café ₹5", new Encryptor().decrypt(call(gcm, "getEncryptedData", "café ₹5")));
    }
}
