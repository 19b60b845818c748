package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.brisaria.bata.db.Database;
import com.brisaria.bata.db.SQLiteTableSchema;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Iterator;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicateProjectTest {

	Application app = RuntimeEnvironment.getApplication();
	StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start().answer("/v1/keys/publickey", 200, "{\"features\":[\"PUBKEY\"]}");
		PluginHost.prepareHost();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	ApplicateProject launch(Intent intent) {
		ApplicateProject activity = Robolectric.buildActivity(ApplicateProject.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String loaded(ApplicateProject activity) {
		WebView view = activity.findViewById(100);
		return view == null ? null : shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void startLoadsEntryPageAndSetsUpTheApp() throws Exception {
		ApplicateProject activity = launch(new Intent());
		assertEquals("file:///android_asset/www/index.html", loaded(activity));
		assertEquals("PUBKEY", app.getSharedPreferences("PublicKey", 0).getString("key", null));
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		JSONArray tables = Database.executeRawQuery("select group_concat(name) as t from sqlite_master where type='table'");
		for (Iterator<String> it = new SQLiteTableSchema().tableSchema().keys(); it.hasNext(); ) {
			assertTrue(("," + tables.getJSONObject(0).getString("t") + ",").contains("," + it.next() + ","));
		}
		// the startup task checks the app version off the UI thread
		for (int i = 0; i < 100 && app.getSharedPreferences("APP_DETAILS", 0).getString("LOGGED_APP_VERSION", null) == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("1.0.0", app.getSharedPreferences("APP_DETAILS", 0).getString("LOGGED_APP_VERSION", null));

		activity.onActivityResult(1001, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("GPSEnable | cancel | GPSEnableAction")));
	}

	@Test
	public void entryUrlFromNotificationMessageAndOutletLink() throws Exception {
		JSONObject message = new JSONObject().put("category", "Opinion").put("recipi", "alice")
				.put("objects", new JSONArray().put(new JSONObject().put("data", new JSONObject().put("r1", "seen"))));
		assertEquals("file:///android_asset/www/index.html#openFeature#Opinion#true#Opinion",
				loaded(launch(new Intent().putExtra("message", message.toString()))));
		ApplicateProject outlet = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("bata://open?outletCode=O42")));
		assertEquals(AppSettings.entryPage + "#openOutletRecomendation#O42", loaded(outlet));
		assertSame(outlet, ApplicateProject.getInstance()); // the newest activity, not the first one
	}

	@Test
	public void startStopsOnRootedDeviceOrWithoutKey() {
		ShadowBuild.setTags("test-keys");
		assertNull(loaded(launch(new Intent())));
		assertTrue(server.requests("/v1/keys").isEmpty());
		ShadowBuild.setTags("release-keys");
		server.answer("/v1/keys/publickey", 404, "");
		assertNull(loaded(launch(new Intent())));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void sdkStartsOnlyWhenLobMatchesAndConfigChangeReloadsConfig() throws Exception {
		com.moengage.core.SdkConfig config = com.moengage.core.SdkConfig.getConfig();
		assertEquals("YOUR_MOENGAGE_APP_ID", config.appId);
		assertEquals(com.moengage.core.DataCenter.DATA_CENTER_3, config.dataCenter);
		assertEquals(R.drawable.unnati_icons, config.notificationConfig.smallIcon);
		assertEquals(5, config.logConfig.level);
		com.moengage.core.logger.MoEngageLogger.error("not for logcat");
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("not for logcat")));

		java.lang.reflect.Field properties = AppConfig.class.getDeclaredField("properties");
		properties.setAccessible(true);
		((java.util.Properties) properties.get(null)).setProperty("CURR_LOB", "other");
		config.appId = null;
		app.onCreate();
		assertNull(config.appId);

		new com.moengage.core.storage.prefs.PrefsStore(app, config).putString(
				com.moengage.core.internal.storage.SdkStateParser.KEY_REMOTE_CONFIG, "{\"e_b_c\":13}");
		launch(new Intent()).onConfigurationChanged(new Configuration());
		assertEquals(13, com.moengage.core.config.RemoteConfigManager.instance.getConfig().getEventBatchCount());
	}

	@Test
	public void callbackReachesWebViewEscaped() {
		ApplicateProject activity = launch(new Intent());
		new CallbackInvoker().invoke("c'1", "OK", "<a>&\"");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:getCallbackContext('c\\u00271','OK','\\u003ca\\u003e\\u0026\\u0022')", loaded(activity));
	}

	@Test
	public void permissionsAskedThenDenialExplained() {
		ApplicateProject.permissionsDeferred = false;
		for (String name : new String[] {Manifest.permission.CAMERA, Manifest.permission.INTERNET}) {
			android.content.pm.PermissionInfo info = new android.content.pm.PermissionInfo();
			info.name = name;
			info.protectionLevel = name.equals(Manifest.permission.CAMERA) ? android.content.pm.PermissionInfo.PROTECTION_DANGEROUS : 0;
			shadowOf(app.getPackageManager()).addPermissionInfo(info);
		}
		ApplicateProject activity = launch(new Intent());
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(java.util.Arrays.asList(Manifest.permission.CAMERA), java.util.Arrays.asList(asked));
		assertNull(shadowOf(app).getNextStartedService());
		activity.onRequestPermissionsResult(124, asked, new int[asked.length]);
		assertEquals("Permissions Not Granted", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(124, asked, new int[asked.length]);
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
