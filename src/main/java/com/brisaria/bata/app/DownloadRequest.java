/*
 * Carries one download's source, destination and optional database write-back as a plain mutable
 * bean. Several setter pairs fill the same field, so callers may use either name: setDirectory and
 * setDirName, setExtraData and setUpdateData, setDbUpdateRequired and setOverwrite. Identity rests
 * on the directory plus the file name only, so requests that differ only in URL or table count as
 * one.
 */
package com.brisaria.bata.app;

import org.json.JSONObject;

/**
 * A file to fetch into a directory, as DownloadQueue holds it. The URL fetched is the blob key given.
 * An image request also names the table, the where clause and the file-path JSON that
 * ResourceDownloader writes back once the file is there. Two requests for the same file are equal.
 */
public class DownloadRequest {
	private String fileName;
	private String directory;
	private String blobKey;
	private String fileType;
	private String fileSize;
	private String tableName;
	private String whereClause;
	private JSONObject data;
	private boolean dbUpdateRequired = false;

	public String getUrl() {
		return blobKey;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDirectory() {
		return directory;
	}

	/**
	 * Returns the same value as getDirectory.
	 */
	public String getTargetDirectory() {
		return directory;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getTableName() {
		return tableName;
	}

	public String getCondition() {
		return whereClause;
	}

	public JSONObject getData() {
		return data;
	}

	public boolean shouldUpdateDatabase() {
		return dbUpdateRequired;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setDirName(String dirName) {
		this.directory = dirName;
	}

	public void setBlobKey(String blobKey) {
		this.blobKey = blobKey;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public void setExtraData(JSONObject data) {
		this.data = data;
	}

	public void setUpdateData(JSONObject data) {
		this.data = data;
	}

	public void setDbUpdateRequired(boolean dbUpdateRequired) {
		this.dbUpdateRequired = dbUpdateRequired;
	}

	/** The image download writes the file path back into its table once the file is written. */
	public void setOverwrite(boolean overwrite) {
		this.dbUpdateRequired = overwrite;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DownloadRequest)) {
			return false;
		}
		DownloadRequest other = (DownloadRequest) obj;
		// String.valueOf makes null fields compare as the text "null", so two requests with no
		// directory and the same name are equal without a null check.
		return String.valueOf(directory).equals(String.valueOf(other.directory))
				&& String.valueOf(fileName).equals(String.valueOf(other.fileName));
	}

	@Override
	public int hashCode() {
		// The hash uses the same two fields as equals, with null turning into "null", so equal
		// requests share a hash; for example, directory a with file b.png hashes "a/b.png".
		return (directory + "/" + fileName).hashCode();
	}

	@Override
	public String toString() {
		return directory + "/" + fileName + " <- " + blobKey;
	}
}
