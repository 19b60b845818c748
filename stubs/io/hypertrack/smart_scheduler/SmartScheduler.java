/*
 * Stand-in (not part of the program) for the job scheduler library DownloadService uses, which no
 * registry serves. It keeps the jobs added to it and runs each job's callback on the main looper once
 * every period of the job, until the job is removed. Only the members the app calls.
 */
package io.hypertrack.smart_scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SmartScheduler {

    /** Runs when a scheduled job's period comes round. */
    public interface JobScheduledCallback {
        void onJobScheduled(Context context, Job job);
    }

    private static SmartScheduler instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> runs = new HashMap<>();

    private SmartScheduler(Context context) {
        this.context = context;
    }

    /** The scheduler of this application. */
    public static synchronized SmartScheduler getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new SmartScheduler(appContext);
        }
        return instance;
    }

    /** Adds the job, in place of one with its id; its callback runs every period from now on. */
    public synchronized void addJob(final Job job) {
        removeJob(job.getJobId());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, job.getPeriodMillis());
                job.getCallback().onJobScheduled(context, job);
            }
        };
        runs.put(job.getJobId(), run);
        handler.postDelayed(run, job.getPeriodMillis());
    }

    /** Removes the job with this id; false when there was none. */
    public synchronized boolean removeJob(int jobId) {
        Runnable run = runs.remove(jobId);
        if (run != null) {
            handler.removeCallbacks(run);
        }
        return run != null;
    }
}
