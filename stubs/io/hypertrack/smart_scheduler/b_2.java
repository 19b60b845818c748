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

public class b_2 {

    /** Runs when a scheduled job's period comes round. */
    public interface a {
        void g(Context context, io.hypertrack.smart_scheduler.a job);
    }

    private static b_2 instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> runs = new HashMap<>();

    private b_2(Context context) {
        this.context = context;
    }

    /** The scheduler of this application. */
    public static synchronized b_2 a(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new b_2(appContext);
        }
        return instance;
    }

    /** Adds the job, in place of one with its id; its callback runs every period from now on. */
    public synchronized void addJob(final io.hypertrack.smart_scheduler.a job) {
        k(job.getJobId());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, job.getPeriodMillis());
                job.getCallback().g(context, job);
            }
        };
        runs.put(job.getJobId(), run);
        handler.postDelayed(run, job.getPeriodMillis());
    }

    /** Removes the job with this id; false when there was none. */
    public synchronized boolean k(int jobId) {
        Runnable run = runs.remove(jobId);
        if (run != null) {
            handler.removeCallbacks(run);
        }
        return run != null;
    }
}
