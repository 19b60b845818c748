/*
 * Buffers JSON jobs in one shared bounded queue. Producers call enqueue, and startConsumer hands
 * the same queue and AppSettings.appJobsFileName to a JobProcessor running on a new thread.
 */
package com.brisaria.bata.app;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobQueue {

	/**
	 * Holds at most 250 jobs; once it is full, put blocks the enqueuing thread until space frees
	 * up.
	 */
	private static BlockingQueue<JSONObject> queue = new ArrayBlockingQueue<JSONObject>(
			250);

	static Logger logger = LoggerFactory.getLogger(JobQueue.class);

	public static void enqueue(final JSONObject json) {
		try {
			// Null and empty objects are dropped silently.
			if (json != null && json instanceof JSONObject && json.length() > 0) {
				queue.put(json);
			}
		} catch (InterruptedException e) {
			logger.error("Error while putting jobs to the queue "
					+ json.toString());
		}

	}

	public static void startConsumer() {
		try {
			JobProcessor worker = new JobProcessor(queue, AppSettings.appJobsFileName);
			Thread t = new Thread(worker);
			t.start();
			logger.info("Jobs consumer thread Initialized.");
		} catch (Exception e) {
			logger.error("Error while starting jobs consumer thread. "
					+ e.getMessage());
		}
	}

}
