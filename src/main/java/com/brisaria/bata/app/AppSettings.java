package com.brisaria.bata.app;

public class AppSettings {

	/**
	 * Storing some of the application settings, loaded from the configuration.
	 */
	
	public static final String clientName = AppParams.getProperty("CLIENT_NAME");
	
	public static final String filesFolderName = AppParams.getProperty("Files_Folder_Name");
	
	public static final String appConfigFileName = AppParams.getProperty("APP_CONFIG_FILE_NAME");
	
	public static final String appJobsFileName = AppParams.getProperty("APPJOBS_FILE_NAME");

	public static final String logsFileName = AppParams.getProperty("LOGS_FILE_NAME");

	public static final String appJobsCopyFile = AppParams.getProperty("APPJOBS_COPY_FILE");

	public static final String entryPage = AppParams.getProperty("ENTRY_PAGE");

	public static final String senderId =  AppParams.getProperty("SENDER_ID");

	public static final String packageName =  AppParams.getProperty("PACKAGE_NAME");

	public static final int logsKeepingDuration = Integer.parseInt(AppParams.getProperty("LOGS_KEEPING_DURATION"));

	public static final String encryptionKey = AppParams.getProperty("CRENDENTIAL_ENCRYPKEY");
	
	public static final int defaultDownloadThreadCount = Integer.parseInt(AppParams.getProperty("DEFAULT_DOWNLOAD_THREAD_COUNT"));
	
	public static final int xmlNodeUnlockThreshold = Integer.parseInt(AppParams.getProperty("XML_NODE_UNLOCK_THRESHOLD"));

	public static final boolean reqIdIgnore = Boolean.parseBoolean(AppParams.getProperty("REQIDIGNORE"));
	
	public static boolean lastUpdateNotification = Boolean.parseBoolean(AppParams.getProperty("lastUpdateNotification"));
	
	public static  boolean xmlEnabled = Boolean.parseBoolean(AppParams.getProperty("XML"));
	
	public static  boolean periodicLocationServicesRequired = Boolean.parseBoolean(AppParams.getProperty("PERIODIC_LOCATION_SERVICES_REQUIRED"));

	// These values are parsed but not kept.
	static {
		Boolean.parseBoolean(AppParams.getProperty("isupdatedUI"));
		Long.parseLong(AppParams.getProperty("MIN_TIME_IN_OUTLET"));
	}

	public static final int pushNotificationTxtLength = Integer.parseInt(AppParams.getProperty("Push_Notification_Txt_Length"));

	static {
		Long.parseLong(AppParams.getProperty("maxTime"));
	}

	public static boolean appActive= true;

}
