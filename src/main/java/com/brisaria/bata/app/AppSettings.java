package com.brisaria.bata.app;

public class AppSettings {

	/**
	 * Storing some of the application settings, loaded from the configuration.
	 */
	
	public static final String clientName = AppConfig2.getProperty2("CLIENT_NAME");
	
	public static final String filesFolderName = AppConfig2.getProperty2("Files_Folder_Name");
	
	public static final String appConfigFileName = AppConfig2.getProperty2("APP_CONFIG_FILE_NAME");
	
	public static final String appJobsFileName = AppConfig2.getProperty2("APPJOBS_FILE_NAME");

	public static final String logsFileName = AppConfig2.getProperty2("LOGS_FILE_NAME");

	public static final String appJobsCopyFile = AppConfig2.getProperty2("APPJOBS_COPY_FILE");

	public static final String entryPage = AppConfig2.getProperty2("ENTRY_PAGE");

	public static final String senderId =  AppConfig2.getProperty2("SENDER_ID");

	public static final String packageName =  AppConfig2.getProperty2("PACKAGE_NAME");

	public static final int logsKeepingDuration = Integer.parseInt(AppConfig2.getProperty2("LOGS_KEEPING_DURATION"));

	public static final String encryptionKey = AppConfig2.getProperty2("CRENDENTIAL_ENCRYPKEY");
	
	public static final int defaultDownloadThreadCount = Integer.parseInt(AppConfig2.getProperty2("DEFAULT_DOWNLOAD_THREAD_COUNT"));
	
	public static final int xmlNodeUnlockThreshold = Integer.parseInt(AppConfig2.getProperty2("XML_NODE_UNLOCK_THRESHOLD"));

	public static final boolean reqIdIgnore = Boolean.parseBoolean(AppConfig2.getProperty2("REQIDIGNORE"));
	
	public static boolean lastUpdateNotification = Boolean.parseBoolean(AppConfig2.getProperty2("lastUpdateNotification"));
	
	public static  boolean xmlEnabled = Boolean.parseBoolean(AppConfig2.getProperty2("XML"));
	
	public static  boolean periodicLocationServicesRequired = Boolean.parseBoolean(AppConfig2.getProperty2("PERIODIC_LOCATION_SERVICES_REQUIRED"));

	// These values are parsed but not kept.
	static {
		Boolean.parseBoolean(AppConfig2.getProperty2("isupdatedUI"));
		Long.parseLong(AppConfig2.getProperty2("MIN_TIME_IN_OUTLET"));
	}

	public static final int pushNotificationTxtLength = Integer.parseInt(AppConfig2.getProperty2("Push_Notification_Txt_Length"));

	static {
		Long.parseLong(AppConfig2.getProperty2("maxTime"));
	}

	public static boolean appActive= true;

	public static boolean skipGpsCheck = false;

	// Cleared once the latestUpdate table is found empty or read.
	public static boolean latestUpdateRequired = true;

	public static boolean sqliteEnabled = false;

}
