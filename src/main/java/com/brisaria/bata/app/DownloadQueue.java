/*
 * A shared, bounded queue of up to 250 DownloadRequest items, drained by DownloadProcessor threads
 * that startDownloader launches. add records the request URL in DownloadService.activeUrls before
 * queuing it.
 */
package com.brisaria.bata.app;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadQueue {
	private static BlockingQueue<DownloadRequest> queue = new ArrayBlockingQueue<DownloadRequest>(250);

	static Logger logger = LoggerFactory.getLogger(DownloadQueue.class);

	public static void add(DownloadRequest dj) {
		try {
			if (dj != null && dj instanceof DownloadRequest){
				DownloadService.activeUrls.add(dj.getUrl());
				// put blocks the calling thread while the queue holds 250 items, until a processor
				// takes one.
				queue.put(dj); 
			}
		} catch (InterruptedException e) {
			logger.error("Error while putting jobs to the queue " + dj.toString());
		}
	}
	
	public static boolean contains(DownloadRequest dj) {
		try {
			// Matches by DownloadRequest's equals; a null argument returns false.
			if (dj != null && dj instanceof DownloadRequest && queue.contains(dj)){
				return true;
			}
		} catch (Exception e) {
			logger.error("Error while checking element exist or not in queue " + dj.toString());
			return false;
		}
		return false;
	}
	
	/**
	 * Each call starts one more thread consuming the same queue.
	 */
	public static void startDownloader() {
		try {
			DownloadProcessor processor = new DownloadProcessor(queue);
			Thread thread = new Thread(processor);
			thread.start();
			logger.info("Download thread Initialized.");
		} catch (Exception e) {
			logger.error("Error while starting downloader threads. " + e.getMessage());
		}
	}

}
