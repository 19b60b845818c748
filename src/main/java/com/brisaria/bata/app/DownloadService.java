/*
 * Runs as a started Android service that drives background work from timers. A main-thread Handler
 * reposts a task every timerIntervalMs that drains the static pendingDownloads queue into
 * DownloadTask batches and periodically applies pendingUserId, while a second Handler task queues
 * a log-cleaning job whenever the stored LogsConfig value differs from the current one. onCreate
 * also registers SmartScheduler jobs, including one every 30 seconds that, when a network is up,
 * hands Pending or Failed inventory entries to PostHelper on a background thread; it then sets up
 * rolling file logging and starts JobQueue and DownloadQueue. Each download streams a URL into a
 * file kept inside its target directory, then drops the URL from the static activeUrls that
 * isNotDownloading checks.
 */
package com.brisaria.bata.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.brisaria.bata.db.Database;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.StatusPrinter;
import io.hypertrack.smart_scheduler.Job;
import io.hypertrack.smart_scheduler.SmartScheduler;
import needle.Needle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadService extends Service {

    /**
     * Created on the thread that constructs the service, which for an Android service is the main
     * thread, so periodicTask runs there; onDestroy removes its callbacks to end the repost loop.
     */
    private Handler handler = new Handler();
    /**
     * Shared by all instances; periodicTask copies it to an array and clears it, so each queued
     * request goes to one DownloadTask.
     */
    private static Vector<DownloadRequest> pendingDownloads = new Vector<>();
    /**
     * A URL listed here counts as downloading for isNotDownloading; downloadFile removes it in its
     * finally block whatever the outcome. Vector makes each add, remove and contains synchronized.
     */
    public static Vector<String> activeUrls = new Vector<>();
    /**
     * Starts as the storage root plus the config file name; logCleanerTask replaces it with the
     * files folder path once filesFolderName is set, so saveNotificationConfig uses either
     * location depending on whether the cleaner has run.
     */
    private static String basePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppSettings.appConfigFileName;
    /**
     * Values in milliseconds: the first periodicTask runs 10 s after onCreate and the first log
     * clean 8 s after, then they repeat every timerIntervalMs (60,000) and logCleanInterval
     * respectively.
     */
    public static int startDelay = 10000;
    public static int logCleanerDelay = 8000;
    public static int timerIntervalMs = 60 * 1000;
    public static long logCleanInterval = 28800000L;
    public static String pendingUserId = "";
    /**
     * -1 makes the next periodicTask run check pendingUserId; 0 to 15 count the runs since the
     * last check.
     */
    private static int retryCounter = -1;
    public static String imageDirectory;

    static {
        String imagePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + AppSettings.packageName + "/" +
            AppSettings.filesFolderName + "/images/";
    }

    /**
     * A separate Handler lets logCleanerTask be removed on its own, apart from periodicTask.
     */
    private Handler logCleanerHandler = new Handler();

    public DownloadService() {
    }

    Logger logger = LoggerFactory.getLogger(DownloadService.class);

    @Override
    public void onCreate() {
        // Logged before configureLogging resets logback, so it goes to whatever configuration was
        // active at that point.
        logger.error("DownloadService Started");
        this.handler.postDelayed(this.periodicTask, startDelay);
        if (logCleanerHandler != null) {
            this.logCleanerHandler.postDelayed(this.logCleanerTask, logCleanerDelay);
        }

        // Job 99925 is registered only when the property is exactly RUN; a null or any other value
        // skips it.
        String runBackgroundDataSyncJob = AppConfig.getProperty("RUN_BACKGROUND_DATA_SYNC_JOB");
        if (runBackgroundDataSyncJob != null && runBackgroundDataSyncJob.equals("RUN")) {
            scheduleJob(getApplicationContext(), 0, 99925,
                jobTimeCallback,
                2, "backendJobTimeUpdatorCallbackTag", 1000L);
        }

        // Job 99927 fires every 30,000 ms and drives appJobsCallback.
        scheduleJob(getApplicationContext(), 0, 99927, appJobsCallback,
            2, "appJobsPeriodicTag", 30000L);

        // The steps share one try, so an exception in configureLogging also leaves JobQueue and
        // DownloadQueue unstarted; the error is logged and the service keeps running.
        try {
            configureLogging();
            JobQueue.startConsumer();
            DownloadQueue.startDownloader();
            logger.info("Confugurations Done.");
        } catch (Exception e) {
            logger.error("Error while initializing. " + e.getMessage());
        }
    }

    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            Log.v("PeriodicTimerService", "Awake");
            // Loops until the queue is seen empty, so requests added after a batch was cleared go
            // into another DownloadTask in the same run.
            while (DownloadService.this.pendingDownloads.size() > 0) {
                DownloadRequest[] requests = DownloadService.this.pendingDownloads
                    .toArray(new DownloadRequest[0]);
                DownloadService.this.pendingDownloads.clear();
                new DownloadService.DownloadTask().execute(requests);
            }
            // The pending user id is checked on the first run and then on every 16th run.
            if (DownloadService.retryCounter != -1 && DownloadService.retryCounter++ != 15) {

            } else if (DownloadService.pendingUserId != null && !DownloadService.pendingUserId.isEmpty()) {
                // Trace: with the counter at 0, the next 15 runs skip while it climbs to 15; the
                // run that finds 15 gets here (the post-increment leaves 16) and, with a non-empty
                // pendingUserId, copies it to USER_ID and resets the counter to 0.
                CommonUtilities.USER_ID = DownloadService.pendingUserId;
                DownloadService.retryCounter = 0;
                timerIntervalMs = (1 * 60 * 1000);
            } else {
                // With no pending id, -1 makes the very next run check again instead of waiting 16
                // runs.
                DownloadService.retryCounter = -1;
            }
            // Reposts itself, so the task repeats until onDestroy removes it; a new
            // timerIntervalMs applies from this delay on.
            DownloadService.this.handler.postDelayed(DownloadService.this.periodicTask,
                DownloadService.timerIntervalMs);
        }
    };

    SmartScheduler.JobScheduledCallback dataSyncCallback = new SmartScheduler.JobScheduledCallback() {
        @Override
        public void onJobScheduled(Context context, Job job) {
            Log.v("backendDataSyncTask", "backendDataSyncTask Awake");
        }
    };

    SmartScheduler.JobScheduledCallback jobTimeCallback = new SmartScheduler.JobScheduledCallback() {
        @Override
        public void onJobScheduled(Context context, Job job) {
            Log.v("backendJobTimeUpdator", "backendJobTimeUpdatorCallback Awake");
        }
    };

    private Runnable logCleanerTask = new Runnable() {
        @Override
        public void run() {
            logger.info("LogCleaner", "Awake");
            // Rewrites the shared static basePath, which saveNotificationConfig also reads.
            if (AppSettings.filesFolderName != null) {
                basePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + AppSettings.packageName + "/" + AppSettings.filesFolderName + "/" + AppSettings.appConfigFileName;
            }
            AppConfigStore appConfigStore = new AppConfigStore(basePath);
            try {
                AppConfigStore.AppConfigItem appConfigData = appConfigStore.getAppConfig("LogsConfig");
                if (appConfigData != null) {
                    String fileWriteTime = appConfigData.getLastLogDeleteDate();
                    // getTimeInMillis gives epoch milliseconds whatever the Calendar's time zone,
                    // so the zone does not change this value.
                    long currentTimeInMilli = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata")).getTimeInMillis();
                    String currentDateHash = IoUtils.dateHash("" + currentTimeInMilli);
                    // Cleaning is queued only when the stored value differs from IoUtils.dateHash
                    // of the current millis; an equal value waits for a later run.
                    if (!fileWriteTime.equals(currentDateHash)) {
                        logger.info("AutoCleanLogs - Date different and it will clean the logs");
                        writeLogConfig(appConfigStore, false);
                    }
                } else {
                    // No LogsConfig entry yet: queue a clean and create the entry.
                    writeLogConfig(appConfigStore, true);
                }
            } catch (Exception e) {
                // A failure still falls through to the repost below, so the cleaner keeps running.
                e.printStackTrace();
            }
            // The next clean is posted 28,800,000 ms (8 hours) after each run.
            logCleanerHandler.postDelayed(logCleanerTask, logCleanInterval);
        }

        // Wraps the work in a Callback run through ServerUtilities.runAsync: it queues a
        // periodicLogsCleaner job carrying the current epoch millis as a string, then stores that
        // string and its hash, adding the LogsConfig entry when isFileDoesNotExist and updating it
        // otherwise.
        private void writeLogConfig(final AppConfigStore appConfigStore, final boolean isFileDoesNotExist) {
            ServerUtilities.runAsync(new Callback() {
                @Override
                public void call(Object... items) {
                    try {
                        long currentTimeInMilli = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata")).getTimeInMillis();
                        String currentDate = "" + currentTimeInMilli;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("methodName", "periodicLogsCleaner");
                        jsonObject.put("CurrentTimeInMilli", currentDate);
                        JobQueue.enqueue(jsonObject);
                        logger.info("AutoLogDelete: Added to JobsQueue");
                        // Hashes the same millis string sent with the job, so the stored hash
                        // matches the time the clean was queued for.
                        String currentDateHash = IoUtils.dateHash("" + currentDate);
                        if (isFileDoesNotExist) {
                            appConfigStore.addAppConfig("LogsConfig", currentDate, currentDateHash);
                            logger.info("AutoLogDelete: Created config xml file");
                        } else {
                            appConfigStore.updateLogsConfig(currentDate, currentDateHash);
                            logger.info("AutoLogDelete: Updated config xml file");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Registers with the SmartScheduler singleton a Job built from jobId, callback and the period
     * in milliseconds; the ids used here are 99925, 99926 and 99927, and onDestroy removes all
     * three.
     */
    private void scheduleJob(Context context, int networkType, int jobId, SmartScheduler.JobScheduledCallback callback,
                             int maxRetryCount, String tag, long periodicAfter) {
        SmartScheduler jobScheduler = SmartScheduler.getInstance(context);
        jobScheduler.addJob(new Job(jobId, callback, periodicAfter));
    }

    SmartScheduler.JobScheduledCallback appJobsCallback = new SmartScheduler.JobScheduledCallback() {
        @Override
        public void onJobScheduled(Context context, Job job) {
            Log.v("appJobsSyncTask", "appJobsSyncTask Awake");
            SmartScheduler.getInstance(context);
            // Without an active or connecting network, nothing is read or posted on this tick.
            if (isNetworkAvailable()) {
                DataInventoryXML dataInventoryXML;
                // The jobs file is read from the app's files folder when filesFolderName is set,
                // otherwise from the storage root.
                if (AppSettings.filesFolderName != null) {
                    dataInventoryXML = new DataInventoryXML(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + AppSettings.packageName + "/" + AppSettings.filesFolderName + "/" + AppSettings.appJobsFileName);
                } else {
                    dataInventoryXML = new DataInventoryXML(Environment.getExternalStorageDirectory().getPath() + "/" + AppSettings.appJobsFileName);
                }

                try {
                    // Reading and posting run on a Needle background thread rather than in the
                    // scheduler callback.
                    Runnable workerThread = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<DataInventoryXML.DataInventoryModel> dataInventoryModels = dataInventoryXML.getInventoryModels();
                                if (dataInventoryModels != null) {
                                    List<String> deleteReferenceList = new ArrayList<String>();
                                    for (DataInventoryXML.DataInventoryModel datamodel : dataInventoryModels) {
                                        String sStatus = datamodel.getStatus();
                                        // Example: status Failed with attempts "4" is processed,
                                        // but "5" is not; a null attempts value counts as no
                                        // attempts yet.
                                        if ((sStatus.equalsIgnoreCase("Pending") || sStatus.equalsIgnoreCase("Failed")) &&
                                            (datamodel.getAttempts() == null || Integer.parseInt(datamodel.getAttempts()) < 5)) {
                                            PostHelper.processDataInventoryModel(datamodel);
                                        } else {
                                            deleteReferenceList.add(datamodel.getReferenceId());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A non-numeric attempts value or a null status throws inside the
                                // loop and ends it, so later entries wait for the next tick.
                                Log.e("appJobsSyncTask", e.getMessage());
                                logger.info("TimerTask");
                                e.printStackTrace();
                            }
                        }
                    };
                    Needle.onBackgroundThread().execute(workerThread);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void configureLogging() {
        // reset the default context (which may already have been initialized)
        // since we want to reconfigure it
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.reset();

        // This local shadows the static basePath and names a folder, not the config file: the
        // files folder when filesFolderName is set, else the storage root.
        String basePath;
        if (AppSettings.filesFolderName != null) {
            basePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" +
                AppSettings.packageName + "/" + AppSettings.filesFolderName;
        } else {
            basePath = Environment.getExternalStorageDirectory().getPath();
        }

        // setup FileAppender
        RollingFileAppender<ILoggingEvent> rfAppender
            = new RollingFileAppender<>();
        rfAppender.setAppend(true);
        rfAppender.setContext(lc);
        rfAppender.setFile(basePath + "/" + AppSettings.logsFileName + ".txt");

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy =
            new TimeBasedRollingPolicy<>();
        // A bare %d uses a daily date pattern, so files roll each day, and setMaxHistory(3) keeps
        // three rolled files.
        rollingPolicy.setFileNamePattern(basePath
            + "/" + AppSettings.logsFileName + ".%d.txt");
        rollingPolicy.setMaxHistory(3);
        rollingPolicy.setParent(rfAppender);
        rollingPolicy.setContext(lc);


        // Each logback component gets its context, and its parent where needed, before start; the
        // policy and encoder are started before the appender that uses them.
        rollingPolicy.start();
        rfAppender.setRollingPolicy(rollingPolicy);

        // setup layout
        PatternLayoutEncoder layout = new PatternLayoutEncoder();
        // Each line holds day:month, the time with milliseconds, the thread, the level padded to
        // five characters and the message.
        layout.setPattern("%d{dd:MM HH:mm:ss.SSS} [%thread] %-5level - %msg%n");
        layout.setContext(lc);
        layout.start();

        rfAppender.setEncoder(layout);
        rfAppender.start();

        // add the newly created appender to the root logger
        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT");
        // After reset, loggers with no level of their own, this class's included, inherit WARN, so
        // info calls such as those in logCleanerTask are not written.
        root.setLevel(Level.WARN);
        root.addAppender(rfAppender);
        // Prints logback's internal status messages, which show whether the appender started.
        StatusPrinter.print(lc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting tasks; a DownloadTask or background worker already running is
        // not cancelled.
        this.handler.removeCallbacks(this.periodicTask);
        this.logCleanerHandler.removeCallbacks(this.logCleanerTask);
        try {
            SmartScheduler jobScheduler = SmartScheduler.getInstance(getApplicationContext());
            // Removes every id this class uses, including 99925 and 99926, which are added only
            // under conditions; any exception is caught.
            jobScheduler.removeJob(99925);
            jobScheduler.removeJob(99926);
            jobScheduler.removeJob(99927);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DownloadTask extends AsyncTask<DownloadRequest, Void, Boolean> {
        DownloadTask() {
        }

        @Override
        protected Boolean doInBackground(DownloadRequest... requests) {
            boolean response;

            try {
                for (DownloadRequest request : requests)
                    downloadFile(request);
                response = true;
            } catch (Exception e) {
                response = false;
            }

            return response;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service works only when started.
        return null;
    }

    private static void downloadFile(DownloadRequest request) {
        BufferedInputStream in = null;
        OutputStream output = null;
        try {

            // A malformed URL throws MalformedURLException, an IOException, so it is handled by
            // the catch below.
            URL url = new URL(request.getUrl());
            URLConnection conection = url.openConnection();
            conection.connect();

            conection.getContentLength();

            // download the file
            File targetFile = resolveTargetFile(request.getTargetDirectory().replace("file:/", ""), request.getFileName());
            in = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(targetFile);
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte data[] = new byte[1024];

            int count;
            while ((count = in.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on both success and failure, so neither stream is left open and the URL
            // is no longer listed as downloading.
            IoUtils.closeQuietly(in, output);
            DownloadService.activeUrls.remove(request.getUrl());
        }
    }

    private static File resolveTargetFile(String directory, String fileName) throws IOException {
        // An empty directory is treated as the root; both paths are made canonical, resolving ..
        // and links, before comparing.
        File baseDir = new File(directory.isEmpty() ? "/" : directory).getCanonicalFile();
        File target = new File(directory + "/" + fileName).getCanonicalFile();
        // The trailing separator stops a sibling such as /sdcard/imgs2 from passing as inside
        // /sdcard/imgs.
        String basePrefix = baseDir.getPath().endsWith(File.separator) ? baseDir.getPath() : baseDir.getPath() + File.separator;
        // Example: directory /sdcard/imgs with name ../a.png resolves to /sdcard/a.png, outside
        // the prefix, so it throws; a name of . resolves to the directory itself and is rejected
        // too.
        if (!target.getPath().startsWith(basePrefix)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    public static boolean isNotDownloading(String url) {
        // Matching uses exact string equality, so the same file under a differently written URL
        // counts as not downloading.
        return !activeUrls.contains(url);
    }

    public static void saveNotificationConfig(String paramNotifNo) {
        // Reads the static basePath, which logCleanerTask may have changed.
        AppConfigStore appConfigStore = new AppConfigStore(basePath);
        try {

            // An existing NotificationConfig entry is updated; otherwise one is added.
            AppConfigStore.AppConfigItem appConfigData = appConfigStore.getAppConfig("NotificationConfig");
            if (appConfigData != null)
                writeNotificationConfig(paramNotifNo, appConfigStore, false);
            else
                writeNotificationConfig(paramNotifNo, appConfigStore, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeNotificationConfig(String paramNotifNo, AppConfigStore appConfigStore, boolean isFileDoesNotExist) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String formattedDate = sdf.format(new Date());
            // Formatting and then parsing drops the milliseconds, so currentDate is epoch millis
            // cut to a whole second and always ends in 000.
            Date date = sdf.parse(formattedDate);

            String fileDate = formattedDate;
            String currentDate = "" + date.getTime();
            if (isFileDoesNotExist) {
                appConfigStore.addNotificationConfig("NotificationConfig", fileDate, currentDate, paramNotifNo);
            } else {
                appConfigStore.updateNotificationConfig(fileDate, currentDate, paramNotifNo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * As an inner class, run can use the enclosing service's application context; message and
     * duration are read when run executes.
     */
    public class ToastRunnable implements Runnable {
        private String message;
        private int duration;

        @Override
        public void run() {
            Toast.makeText(getApplicationContext(), message, duration).show();
        }
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns false when there is no active network or the lookup throws; a network that
            // is still connecting counts as available.
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startAppJobsIfLoggedIn(Context context) {
        try {
            String runBackgroundDataSyncJob = AppConfig.getProperty("RUN_BACKGROUND_DATA_SYNC_JOB");
            // Job 99926 is set up only when the property is RUN, an isLoggedOut row exists in
            // application_data and ChangelessTablesConfig.role is empty.
            if (runBackgroundDataSyncJob != null && runBackgroundDataSyncJob.equals("RUN")) {
                JSONArray userInfo = Database.executeRawQuery("SELECT * FROM application_data WHERE property='isLoggedOut'");
                if (userInfo.length() > 0) {
                    String role = ChangelessTablesConfig.role;
                    if (role.length() == 0) {
                        SmartScheduler jobScheduler = SmartScheduler.getInstance(context);
                        // Removes any earlier job 99926 before adding it again with a 1000 ms
                        // period.
                        jobScheduler.removeJob(99926);
                        scheduleJob(context, 0, 99926, dataSyncCallback,
                            2, "JobTestPeriodicTaskTag", 1000L);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
