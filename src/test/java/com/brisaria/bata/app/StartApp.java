package com.brisaria.bata.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.brisaria.bata.db.Database;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The start command (README): the stand-in server answers from stubs/data, the app starts under
 * Robolectric through its manifest; prints the URL the web view loaded and the tables created.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start().answerFrom(new File("stubs/data"));
		try {
			Application app = RuntimeEnvironment.getApplication();
			// what the device does before the app starts: the manifest's providers, the package signed
			Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					new Signature[] {new Signature("0102")};
			ApplicateProject activity = Robolectric.buildActivity(ApplicateProject.class, new Intent()).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Loaded: " + ApplicateProjectTest.loaded(activity));
			System.out.println("Tables: " + Database.executeRawQuery(
					"select group_concat(name) as t from sqlite_master where type='table'").getJSONObject(0).getString("t"));
		} finally {
			server.stop();
		}
	}
}
