/*
 * Starts the background download service and checks the periodic work it schedules on the main
 * looper: posting pending upload jobs, purging old stored jobs, writing the config file and
 * logging to a rolling file in the app folder. Jobs go into the XML job store first, then the
 * service is created. The looper is then advanced by a fixed time so that the scheduled runs fire.
 * Results that land on other threads are polled for with JobQueueTest.await.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private StandInServer server;
	private File appFolder;

	@Before
	public void setUp() throws Exception {
		appFolder = new File(JobQueueTest.fixedStorage(), "Android/data/com.brisaria.bata.app/BataFiles");
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void appJobsSyncPostsPendingJobsAndMarksThem() throws Exception {
		server.answer("/bata/bulkdataRS", 200, "ok");
		new DataInventoryXML().serializeData(JobQueueTest.job("r4"));
		Robolectric.buildService(DownloadService.class).create();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

		JobQueueTest.await(() -> "Success".equals(JobQueueTest.stored("r4").getStatus())
				&& "1".equals(JobQueueTest.stored("r4").getAttempts()));
		// The job is posted form-encoded under the SimpleUpload key, and after the reply the
		// stored job reads Success with one attempt.
		assertEquals("SimpleUpload=%7B%22objects%22%3A%5B%5D%7D", server.requests("/bata/bulkdataRS").get(0).bodyText());
	}

	@Test
	public void logCleanerNotificationConfigAndRollingLog() throws Exception {
		File config = new File(appFolder, "AppConfig.xml");
		config.delete();
		DataInventoryXML store = new DataInventoryXML();
		store.serializeData(JobQueueTest.job("old"));
		// A savedInMilli of zero makes this job as old as possible, so the cleaner removes it
		// while the job saved just now stays.
		store.changeAttributeValue(new JSONObject().put("reqID", "old").put("attributeName", "savedInMilli").put("attributeValue", "0"));
		store.serializeData(JobQueueTest.job("new"));
		// Shortens the cleaner's period so that the two-minute idles below trigger further runs.
		DownloadService.logCleanInterval = 60000;
		Robolectric.buildService(DownloadService.class).create();
		LoggerFactory.getLogger(DownloadServiceTest.class).warn("rolling log check");
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);

		JobQueueTest.await(() -> JobQueueTest.stored("old") == null && config.exists()
				&& read(config).contains("<configType>LogsConfig</configType>"));
		assertTrue(JobQueueTest.stored("new") != null);
		DownloadService.saveNotificationConfig("7");
		assertTrue(read(config).contains("<UserName>7</UserName>"));
		assertTrue(read(new File(appFolder, "bata.log.txt")).contains("rolling log check"));

		// a run on a day already cleaned changes nothing, and the runs go on
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		// Rewinding the stored clean date means the next run must clean again and overwrite it.
		new AppConfigStore(config.getPath()).updateLogsConfig("0", "19700101");
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		JobQueueTest.await(() -> !read(config).contains("19700101"));
	}
}
