/*
 * Sends one job's data as a URL-encoded form POST and turns the HTTP answer into Success or
 * Failed. processDataInventoryModel counts the attempt, updates the model and queues three
 * changeAttributeValue jobs (postStatus, status and attempts) rather than writing the store
 * itself. postAsync does the same on a Needle background thread. ServerUtilities also uses post.
 */
package com.brisaria.bata.app;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import needle.Needle;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts an upload job's data to its target URL, as the form field its postParametrName names, and
 * records the outcome on the job in the store (status and attempts) through JobQueue, so it lands
 * after the job itself.
 */
public class PostHelper {

	static Logger logger = LoggerFactory.getLogger(PostHelper.class);

	public void postAsync(final DataInventoryXML.DataInventoryModel model) {
		Needle.onBackgroundThread().execute(new Runnable() {
			@Override
			public void run() {
				processDataInventoryModel(model);
			}
		});
	}

	public static boolean processDataInventoryModel(DataInventoryXML.DataInventoryModel model) {
		// attempts must be null or numeric text. Null counts as zero, so the first post records 1.
		int attempts = model.getAttempts() == null ? 0 : Integer.parseInt(model.getAttempts());
		boolean posted = false;
		try {
			// A null data value makes encode throw, which is logged and leaves the job Failed.
			String body = model.getPostParametrName() + "=" + URLEncoder.encode(model.getData(), "UTF-8");
			// Integer division keeps only the hundreds. 201 gives 2 and counts as posted, while
			// 404 gives 4 and -1 gives 0, both Failed.
			posted = post(model.getTargetUrl(), body) / 100 == 2;
		} catch (Exception e) {
			logger.error("Error while posting job " + model.getReqId() + " " + e.getMessage());
		}
		model.setStatus(posted ? "Success" : "Failed");
		model.setAttempts("" + (attempts + 1));
		record(model.getReqId(), "postStatus", model.getStatus());
		record(model.getReqId(), "status", model.getStatus());
		record(model.getReqId(), "attempts", model.getAttempts());
		return posted;
	}

	private static void record(String reqId, String attributeName, String attributeValue) {
		try {
			JSONObject job = new JSONObject();
			job.put("methodName", "changeAttributeValue");
			job.put("reqID", reqId);
			job.put("attributeName", attributeName);
			job.put("attributeValue", attributeValue);
			JobQueue.enqueue(job);
		} catch (Exception e) {
			logger.error("Error while recording job " + reqId + " " + e.getMessage());
		}
	}

	/** Posts the form body to the URL; gives the HTTP status, or -1 when the server could not be reached. */
	static int post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any exception on the way, including one from reading the response code, becomes -1.
			return connection.getResponseCode();
		} catch (Exception e) {
			logger.error("Error while posting to " + url + " " + e.getMessage());
			return -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
