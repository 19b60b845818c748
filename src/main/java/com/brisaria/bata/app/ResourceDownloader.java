/*
 * Downloads one file described by a DownloadRequest into a local directory, skipping the transfer
 * when a file of the expected size already exists, and then optionally updates rows through
 * Database. Whatever happens, the request URL is removed from DownloadService.activeUrls at the
 * end.
 */
package com.brisaria.bata.app;

import com.brisaria.bata.db.Database;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class ResourceDownloader {

	public static void downloadFile(DownloadRequest downloadRequest) {

		InputStream input = null;
		OutputStream output = null;

		try {

			long fileSizeFromUrl = 0,fileSize=0;

			// The file: prefix is dropped so the directory becomes a plain file system path.
			String path = downloadRequest.getDirectory().
					replace("file:/","")+"/"+
					downloadRequest.getFileName();
			File file=new File(path);
			fileSize=  file.exists() ? file.length() : 0;
			if(downloadRequest.getFileSize() != null){
				String tempStr = downloadRequest.getFileSize();
				// The expected size may carry a decimal part, which is cut off, so "2048.0" gives
				// 2048. A value that is not a number throws, which skips both the download and the
				// database update.
				int indexOfComma = tempStr.lastIndexOf(".");
				if(indexOfComma != -1){
					fileSizeFromUrl = Long.parseLong(tempStr.substring(0,indexOfComma));
				} else{
					fileSizeFromUrl = Long.parseLong(tempStr);
				}
			}

			// skip the download when the local file already has the expected size
			if(downloadRequest.getFileSize() == null || fileSizeFromUrl !=fileSize) {
				// Spaces are the only characters escaped in the URL.
				String fileUrl = downloadRequest.getUrl().replace(" ", "%20");
				URL url = new URL(fileUrl);
				URLConnection connection = url.openConnection();
				connection.connect();

				// download the file
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(downloadRequest.getDirectory().
						replace("file:/","")+"/"+
						downloadRequest.getFileName());

				byte data[] = new byte[4096];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
			}
			// Runs whether or not a download took place.
			if(downloadRequest.shouldUpdateDatabase()){
				updateDatabase(downloadRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			try{
				if(output!=null)
					output.flush();
				IoUtils.closeQuietly(input, output);
				DownloadService.activeUrls.remove(downloadRequest.getUrl());
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	public static void updateDatabase(DownloadRequest downloadRequest){
		String condition=downloadRequest.getCondition();
		String tableName=downloadRequest.getTableName();
		JSONObject json=downloadRequest.getData();
		// The update is skipped when the target table does not exist.
		if(Database.checkExistingTables(tableName)){
			Database.update(tableName, json,condition);
		}
	}


}
