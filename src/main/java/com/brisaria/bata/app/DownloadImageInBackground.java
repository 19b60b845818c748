/*
 * Finds rows whose image path columns are still empty and, for each image, either queues a
 * DownloadRequest that later writes the local path back to the row or, when the file is already on
 * disk, writes the path straight away. The config is a JSONObject with dirName, a
 * downloadImgConfig map from table name to column suffixes, and an optional filterCond appended to
 * the query.
 */
package com.brisaria.bata.app;

import android.database.DatabaseUtils;

import com.brisaria.bata.db.Database;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadImageInBackground implements Runnable {
	
	private Object config = null; 
	
	public DownloadImageInBackground(Object config) {
		this.config = config;
	}
	
	@Override
	public void run() {
		try {
			JSONObject configuration = (JSONObject) config;
			String filePath = configuration.getString("dirName");
			String dirName = configuration.getString("dirName");
			if (filePath.contains("file://")){
				filePath = filePath.replace("file://", "");
			}
			JSONObject imageDownloadConfigTableWise = configuration.getJSONObject("downloadImgConfig");
			String filterCondition;
			if (configuration.has("filterCond")){
				filterCondition = configuration.getString("filterCond");
			} else {
				filterCondition = "";
			}
			Iterator<String> imageDownloadKeysTableWise = imageDownloadConfigTableWise.keys(); 
			while (imageDownloadKeysTableWise.hasNext()) {
				String tableName = imageDownloadKeysTableWise.next();
				JSONArray imageDownloadConfig = imageDownloadConfigTableWise.getJSONArray(tableName);
				String whereParam = "";
				String selectColumns = "";
				for (int i = 0; i < imageDownloadConfig.length(); i++) {
					String columnName = imageDownloadConfig.getString(i);
					selectColumns += "fileName"+columnName+",";
					selectColumns += "blobKey"+columnName+",";
					selectColumns += "filePath"+columnName+",";
					if (i == 0) {
						whereParam +=" WHERE (";
					}
					
					whereParam += "filePath"+columnName+" = '' OR ";
				}
				
				// Drops the trailing " OR " and closes the parenthesis, so filterCond must begin
				// with its own connector. With suffixes A and B the query is SELECT DISTINCT
				// fileNameA,blobKeyA,filePathA,fileNameB,blobKeyB,filePathB FROM t WHERE
				// (filePathA = '' OR filePathB = ''). An empty suffix array makes substring throw,
				// ending the whole run.
				whereParam = whereParam.substring(0, whereParam.length() - 4 )+")"+filterCondition;
				selectColumns = selectColumns.substring(0, selectColumns.length() - 1);
				//Check that the table exists
				if (Database.checkExistingTables(tableName)) {
					
					JSONArray res = Database.executeRawQuery("SELECT DISTINCT "+selectColumns+" FROM "+tableName+whereParam);
					for (int i = 0; i < res.length(); i++) {
						JSONObject row = res.getJSONObject(i);
						for (int j = 0; j < imageDownloadConfig.length(); j++) {
							String columnName = imageDownloadConfig.getString(j);
							String imagePath = row.optString("filePath"+columnName, "");
							if (imagePath.equals("")) {
								String imageName = row.optString("fileName"+columnName, "");
								String blobKey = row.optString("blobKey"+columnName, "");
								if (!imageName.equals("") && !blobKey.equals("")) {
									// No separator is added, so dirName must end with one.
									String filepath = filePath+imageName;
									File imageFile = new File(filepath);
									// A missing file is queued unless an equal request is already
									// in DownloadQueue; the request carries the row filter and the
									// path to store once downloaded.
									if (!imageFile.exists()) {
										String where = "where fileName"+columnName+" = " +DatabaseUtils.sqlEscapeString(imageName);
										JSONObject putData = new JSONObject();
										putData.put("filePath"+columnName, filepath);
										DownloadRequest downloadRequest = new DownloadRequest();
										downloadRequest.setFileName(imageName);
										downloadRequest.setDirName(dirName);
										downloadRequest.setBlobKey(blobKey);
										downloadRequest.setWhereClause(where);
										downloadRequest.setUpdateData(putData);
										downloadRequest.setDbUpdateRequired(true);
										downloadRequest.setTableName(tableName);
										if (! DownloadQueue.contains(downloadRequest)) {
											DownloadQueue.add(downloadRequest);
										}
									}
									else{
										//flush to db table
										JSONObject putData = new JSONObject();
										putData.put("filePath"+columnName, filepath);
										String where = "where fileName"+columnName+" = "+DatabaseUtils.sqlEscapeString(imageName);
										try {
											// The file is already present, so only the path is
											// recorded; a failed update is printed and the loop
											// goes on.
											Database.update(tableName, putData, where);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}
			}
		
		} catch (Exception e) {
			// Any other failure ends the run, leaving later tables unprocessed.
			e.printStackTrace();
		}
	}

}
