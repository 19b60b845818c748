/*
 * Runs one ResourceDownloader.downloadFile call for its request on its own thread.
 */
package com.brisaria.bata.app;

public class MultiFileDownloader extends Thread{

	private DownloadRequest task = null;

	MultiFileDownloader(DownloadRequest task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		ResourceDownloader.downloadFile(task);
	}

}
