/*
 * Starts the app once against a StandInServer answering from stubs/data, then prints the URL the
 * web view loaded and the tables in the database; nothing is asserted. The server is stopped in
 * finally even when the start throws.
 */
package com.brisaria.bata.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brisaria.bata.db.Database;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
			PluginHost.prepareHost();
			ApplicateProject activity = Robolectric.buildActivity(ApplicateProject.class, new Intent()).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Loaded: " + ApplicateProjectTest.loaded(activity));
			// group_concat joins every table name from sqlite_master into one comma-separated
			// value in a single row.
			System.out.println("Tables: " + Database.executeRawQuery(
					"select group_concat(name) as t from sqlite_master where type='table'").getJSONObject(0).getString("t"));
		} finally {
			server.stop();
		}
	}
}
