/*
 * Exercises the version check that acts when the logged app version differs from the current one.
 * On a change it sets the DropTables flag, records the new version and rebuilds the jobs table
 * under the current schema while keeping its rows. Each test starts from an AppsJobs table of an
 * older shape holding one pending row. It sets the logged version in the APP_DETAILS preferences
 * before calling the checker.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisaria.bata.db.Database;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckerTest {

	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = context.getSharedPreferences("APP_DETAILS", Context.MODE_PRIVATE);

	@Before
	public void oldAppsJobsTable() {
		new Database(context);
		Database.execSQL("CREATE TABLE AppsJobs (reqId TEXT PRIMARY KEY, status TEXT)");
		Database.execSQL("INSERT INTO AppsJobs VALUES ('r1', 'Pending')");
	}

	@Test
	public void newVersionDropsTablesAndRebuildsAppsJobs() throws Exception {
		prefs.edit().putString("LOGGED_APP_VERSION", "0.9").commit();
		new AppVersionChecker().checkAppVersion(context);
		assertEquals("true", prefs.getString("DropTables", null));
		assertEquals("1.0.0", prefs.getString("LOGGED_APP_VERSION", null));
		JSONObject kept = Database.readRecords("AppsJobs", "").getJSONObject(0);
		assertEquals("Pending", kept.getString("status"));
		// Only the current schema has a postStatus column, so its presence shows the table was
		// rebuilt and not merely kept as it was.
		assertEquals(true, kept.has("postStatus"));
	}

	@Test
	public void failedRebuildKeepsTheJobsTable() throws Exception {
		Database.execSQL("ALTER TABLE AppsJobs ADD COLUMN gone TEXT"); // no such column in the new schema
		prefs.edit().putString("LOGGED_APP_VERSION", "0.9").commit();
		new AppVersionChecker().checkAppVersion(context);
		assertEquals("Pending", Database.readRecords("AppsJobs", "").getJSONObject(0).getString("status"));
		// The extra column has no place in the new schema, so the rebuild fails. The old rows must
		// still be there, and no AppsJobs_OLD table may be left behind.
		assertEquals(false, Database.checkExistingTables("AppsJobs_OLD"));
	}

	@Test
	public void sameVersionChangesNothing() throws Exception {
		prefs.edit().putString("LOGGED_APP_VERSION", "1.0.0").commit();
		new AppVersionChecker().checkAppVersion(context);
		assertNull(prefs.getString("DropTables", null));
		assertEquals(false, Database.readRecords("AppsJobs", "").getJSONObject(0).has("postStatus"));
	}
}
