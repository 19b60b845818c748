/*
 * Reads named properties from AppConfig into static fields once, when the class is first used.
 * Static initialisers run in the order they are written, including the two static blocks. A
 * missing or non-numeric number makes Integer.parseInt or Long.parseLong throw, and the class then
 * fails to load. Boolean.parseBoolean turns a missing or unrecognised value into false. The
 * non-final booleans at the end are runtime flags that other code may change.
 */
package com.brisaria.bata.app;

public class AppSettings {

	/**
	 * Storing some of the application settings, loaded from the configuration.
	 */
	
	public static final String clientName = AppConfig.getProperty("CLIENT_NAME");
	
	public static final String filesFolderName = AppConfig.getProperty("Files_Folder_Name");
	
	public static final String appConfigFileName = AppConfig.getProperty("APP_CONFIG_FILE_NAME");
	
	public static final String appJobsFileName = AppConfig.getProperty("APPJOBS_FILE_NAME");

	public static final String logsFileName = AppConfig.getProperty("LOGS_FILE_NAME");

	public static final String appJobsCopyFile = AppConfig.getProperty("APPJOBS_COPY_FILE");

	public static final String entryPage = AppConfig.getProperty("ENTRY_PAGE");

	public static final String senderId =  AppConfig.getProperty("SENDER_ID");

	public static final String packageName =  AppConfig.getProperty("PACKAGE_NAME");

	/**
	 * For example, LOGS_KEEPING_DURATION "7" gives 7, while an absent property makes
	 * parseInt(null) throw NumberFormatException.
	 */
	public static final int logsKeepingDuration = Integer.parseInt(AppConfig.getProperty("LOGS_KEEPING_DURATION"));

	public static final String encryptionKey = AppConfig.getProperty("CRENDENTIAL_ENCRYPKEY");
	
	public static final int defaultDownloadThreadCount = Integer.parseInt(AppConfig.getProperty("DEFAULT_DOWNLOAD_THREAD_COUNT"));
	
	public static final int xmlNodeUnlockThreshold = Integer.parseInt(AppConfig.getProperty("XML_NODE_UNLOCK_THRESHOLD"));

	public static final boolean reqIdIgnore = Boolean.parseBoolean(AppConfig.getProperty("REQIDIGNORE"));
	
	/**
	 * Not final: it starts from the property but can be changed at run time.
	 */
	public static boolean lastUpdateNotification = Boolean.parseBoolean(AppConfig.getProperty("lastUpdateNotification"));
	
	public static  boolean xmlEnabled = Boolean.parseBoolean(AppConfig.getProperty("XML"));
	
	public static  boolean periodicLocationServicesRequired = Boolean.parseBoolean(AppConfig.getProperty("PERIODIC_LOCATION_SERVICES_REQUIRED"));

	// These values are parsed but not kept.
	static {
		Boolean.parseBoolean(AppConfig.getProperty("isupdatedUI"));
		// The parse still runs, so a missing or non-numeric MIN_TIME_IN_OUTLET stops the class
		// from loading, just as the kept numeric settings would.
		Long.parseLong(AppConfig.getProperty("MIN_TIME_IN_OUTLET"));
	}

	public static final int pushNotificationTxtLength = Integer.parseInt(AppConfig.getProperty("Push_Notification_Txt_Length"));

	static {
		// As above, a missing or non-numeric maxTime fails class initialisation even though the
		// value is discarded.
		Long.parseLong(AppConfig.getProperty("maxTime"));
	}

	/**
	 * Runtime state flags with fixed starting values; none of them are read from configuration.
	 */
	public static boolean appActive= true;

	public static boolean skipGpsCheck = false;

	// Cleared once the latestUpdate table is found empty or read.
	public static boolean latestUpdateRequired = true;

	public static boolean sqliteEnabled = false;

}
