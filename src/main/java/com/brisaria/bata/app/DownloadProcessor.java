/*
 * Runs forever, taking DownloadRequests from the blocking queue one at a time and handing each to
 * a MultiFileDownloader on a fixed thread pool shared by every instance.
 */
package com.brisaria.bata.app;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadProcessor implements Runnable {
	protected BlockingQueue<DownloadRequest> queue = null;
	static ExecutorService executor;
	Logger logger = LoggerFactory.getLogger(DownloadProcessor.class);
	private static int threadCount;

	static {

		try {
			threadCount = Runtime.getRuntime().availableProcessors();
			if (threadCount > 0) {
				// One more thread than processors, so 4 processors give a pool of 5; the
				// AppSettings default applies otherwise.
				threadCount = threadCount + 1;
			} else {
				threadCount = AppSettings.defaultDownloadThreadCount;
			}
		} catch (Exception e) {
			threadCount = AppSettings.defaultDownloadThreadCount;
			e.printStackTrace();
		} finally {
			executor = Executors.newFixedThreadPool(threadCount);

		}
	}

	public DownloadProcessor(BlockingQueue<DownloadRequest> queue) {
		this.queue = queue;
		
	}

	private void processNextDownload() {
		try {
			// take blocks until a request arrives; an interrupt or other error is logged and run
			// just loops back.
			DownloadRequest downloadReq = queue.take();

			MultiFileDownloader multiFileDownloader = new MultiFileDownloader(downloadReq);
			executor.execute(multiFileDownloader);
		} catch (Exception e) {
			logger.error("Error while polling from queue " + e.getMessage());
		}
	}

	@Override
	public void run() {
		while (true) {
			processNextDownload();
		}
	}

}
