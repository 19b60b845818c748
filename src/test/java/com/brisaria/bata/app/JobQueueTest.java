/*
 * Runs JobQueue's consumer and DataInventoryXML's store end to end. Jobs are enqueued as JSON
 * naming a method, a background consumer runs them, and the tests poll until the stored inventory
 * models and the AppsJobs table show the effect. The consumer is started once per JVM and keeps
 * running across tests, so every test shares one external storage folder and one static flag.
 * Posting is checked against a StandInServer answering with a chosen status. The static helpers
 * are reused by other test classes in the package.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brisaria.bata.db.Database;
import com.brisaria.bata.db.SQLiteTableSchema;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JobQueueTest {

	static final String SERVER = "http://127.0.0.1:18080";
	/**
	 * Static, so JobQueue.startConsumer is called at most once per JVM, whichever test class calls
	 * startConsumer first.
	 */
	private static boolean consumerStarted;
	private StandInServer server;

	/** One external storage folder for this test JVM: the queues' threads outlive a test. */
	static File fixedStorage() throws Exception {
		// The process id in the folder name keeps separate test JVMs apart, while every test in
		// this JVM gets the same path; mkdirs leaves an existing folder as it is.
		File dir = Paths.get("target", "ext-" + ProcessHandle.current().pid()).toAbsolutePath().toFile();
		dir.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
		return dir;
	}

	static void startConsumer() {
		if (!consumerStarted) {
			consumerStarted = true;
			JobQueue.startConsumer();
		}
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times at 50 ms, about ten seconds, then checks once more, so a condition
		// that turns true during the last sleep still passes.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	/**
	 * Reads the stored models afresh on each call and gives the first with a matching reqId, or
	 * null when none matches.
	 */
	static DataInventoryXML.DataInventoryModel stored(String reqId) throws Exception {
		for (DataInventoryXML.DataInventoryModel m : new DataInventoryXML().getInventoryModels()) {
			if (reqId.equals(m.getReqId())) {
				return m;
			}
		}
		return null;
	}

	/**
	 * A serializeData job with an empty objects list; details is what gets posted under the
	 * SimpleUpload parameter, as the second test checks.
	 */
	static JSONObject job(String reqId) throws Exception {
		return new JSONObject().put("methodName", "serializeData").put("postReqID", reqId).put("reqId", reqId)
				.put("targetUrl", SERVER + "/bata/bulkdataRS").put("postParametrName", "SimpleUpload")
				.put("details", "{\"objects\":[]}").put("uploadChoice", "Save").put("postStatus", "Pending").put("status", "Pending");
	}

	@Before
	public void setUp() throws Exception {
		fixedStorage();
		server = StandInServer.start();
		// The instance is not kept; only Database's static methods are used after it.
		new Database(RuntimeEnvironment.getApplication());
		// AppsJobs is created from the schema's query before the consumer is started and can write
		// to it.
		Database.execSQL(new SQLiteTableSchema().tableSchema().getJSONObject("AppsJobs").getString("query"));
		startConsumer();
	}

	@After
	public void tearDown() {
		// sqliteEnabled is static, so it is reset here to keep it off for later tests.
		AppSettings.sqliteEnabled = false;
		server.stop();
	}

	@Test
	public void queuedJobIsStoredChangedAndDeleted() throws Exception {
		AppSettings.sqliteEnabled = true;
		// Jobs with an unknown or null methodName leave nothing stored. With sqliteEnabled on, r1
		// must appear both in the inventory and as exactly one AppsJobs row.
		JobQueue.enqueue(job("r0").put("methodName", "noSuchMethod"));
		JobQueue.enqueue(job("r00").put("methodName", null));
		JobQueue.enqueue(job("r1"));
		await(() -> stored("r1") != null && Database.readRecords("AppsJobs", "WHERE reqId = 'r1'").length() == 1);
		assertNull(stored("r0"));
		assertNull(stored("r00"));

		// Change jobs name the job by reqID, with a capital D, unlike the stored job's reqId.
		JobQueue.enqueue(new JSONObject().put("methodName", "changeAttributeValue").put("reqID", "r1")
				.put("attributeName", "status").put("attributeValue", "Sent"));
		await(() -> "Sent".equals(Database.readRecords("AppsJobs", "WHERE reqId = 'r1'").getJSONObject(0).getString("status")));
		// reqIdList is JSON array text; "x" matches no job and must not stop r1 from being
		// removed.
		JobQueue.enqueue(new JSONObject().put("methodName", "deleteSelectedNodes").put("reqIdList", "[\"r1\",\"x\"]"));
		await(() -> stored("r1") == null && Database.readRecords("AppsJobs", "WHERE reqId = 'r1'").length() == 0);
	}

	@Test
	public void failedPostCountsAnAttemptAndOldJobsAreCleaned() throws Exception {
		// The 500 answer makes processDataInventoryModel return false.
		server.answer("/bata/bulkdataRS", 500, "down");
		new DataInventoryXML().serializeData(job("r2"));
		assertFalse(PostHelper.processDataInventoryModel(stored("r2")));
		// The body is form-encoded: the details text, URL-encoded, under the job's
		// postParametrName.
		assertEquals("SimpleUpload=%7B%22objects%22%3A%5B%5D%7D", server.requests("/bata/bulkdataRS").get(0).bodyText());
		// Attempts and status are updated asynchronously, hence the wait; one failed post gives
		// attempts "1" and status "Failed".
		await(() -> "1".equals(stored("r2").getAttempts()) && "Failed".equals(stored("r2").getStatus()));

		// Given the current time, the cleaner keeps r2; given a time 8 × 86,400,000 ms (eight
		// days) later, it deletes r2.
		long now = System.currentTimeMillis();
		new DataInventoryXML().periodicLogsCleaner(new JSONObject().put("CurrentTimeInMilli", "" + now));
		assertTrue(stored("r2") != null);
		new DataInventoryXML().periodicLogsCleaner(new JSONObject().put("CurrentTimeInMilli", "" + (now + 8 * 86400000L)));
		assertNull(stored("r2"));
	}
}
