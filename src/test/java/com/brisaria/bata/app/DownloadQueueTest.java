/*
 * Runs the download queue end to end against a local HTTP server. Requests are added, the
 * downloader is started, and the test waits until the service's set of active URLs is empty before
 * it checks files and rows. Plain file requests only write into the folder. Image requests also
 * name a Products row that receives the saved path once the fetch succeeds.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brisaria.bata.db.Database;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

	private StandInServer server;
	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = JobQueueTest.fixedStorage();
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private DownloadRequest request(String fileName, String path) {
		DownloadRequest request = new DownloadRequest();
		request.setFileName(fileName);
		request.setDirectory("file://" + dir.getPath());
		// The blob key is the full URL, JobQueueTest.SERVER followed by the path the server
		// answers.
		request.setBlobKey(JobQueueTest.SERVER + path);
		return request;
	}

	/** As the image download queues it: the file path goes into the row naming the file. */
	private DownloadRequest imageRequest(String fileName, String path) throws Exception {
		DownloadRequest request = request(fileName, path);
		request.setTableName("Products");
		request.setWhereClause("where fileNameImg = '" + fileName + "'");
		request.setExtraData(new JSONObject().put("filePathImg", dir + "/" + fileName));
		request.setOverwrite(true);
		return request;
	}

	private String filePath(String fileName) throws Exception {
		return Database.readRecords("Products", "WHERE fileNameImg = '" + fileName + "'").getJSONObject(0).getString("filePathImg");
	}

	@Test
	public void queuedFilesAreFetchedOnceAndImagePathsWrittenBack() throws Exception {
		server.answer("/files/a.txt", 200, "hello").answer("/img/p.png", 200, "png");
		new Database(RuntimeEnvironment.getApplication());
		Database.execSQL("CREATE TABLE Products (fileNameImg TEXT, filePathImg TEXT)");
		Database.insert("Products", new JSONArray().put(new JSONObject().put("fileNameImg", "p.png").put("filePathImg", ""))
				.put(new JSONObject().put("fileNameImg", "gone.png").put("filePathImg", "")));

		DownloadRequest file = request("a.txt", "/files/a.txt");
		// Each add is guarded by contains, and two separately built requests for the same file and
		// URL count as equal, so only one URL becomes active and the server sees a single fetch.
		for (DownloadRequest same : new DownloadRequest[] {file, request("a.txt", "/files/a.txt")}) {
			if (!DownloadQueue.contains(same)) {
				DownloadQueue.add(same);
			}
		}
		assertEquals(1, DownloadService.activeUrls.size());
		DownloadQueue.add(imageRequest("p.png", "/img/p.png"));
		DownloadQueue.add(imageRequest("gone.png", "/img/gone.png"));
		// Nothing is fetched until the downloader starts, which is why the active set still held
		// the queued URL when it was checked above.
		DownloadQueue.startDownloader();
		JobQueueTest.await(() -> DownloadService.activeUrls.isEmpty());

		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), "UTF-8"));
		assertEquals(1, server.requests("/files/a.txt").size());
		assertEquals(dir + "/p.png", filePath("p.png"));
		assertEquals("png", new String(Files.readAllBytes(new File(dir, "p.png").toPath()), "UTF-8"));
		// answered 404: no file, and the row keeps its empty path so the image is fetched again later
		assertFalse(new File(dir, "gone.png").exists());
		assertEquals("", filePath("gone.png"));
	}
}
