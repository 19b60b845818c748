/*
 * Printer that collects log entries in memory and hands them in batches to the Dispatcher. print
 * only queues work on a single background thread, so writeLog runs off the caller's thread and in
 * submission order. Each entry records the level name, the current ISO time, the message and the
 * throwable's stack trace. Every tenth entry since the last flush triggers flush, which copies,
 * clears and dispatches the list under the same lock.
 */
package com.moengage.core.logger;

import android.content.Context;

import com.moengage.core.internal.model.LogDetails;
import com.moengage.core.internal.model.LogEntry;
import com.moengage.core.internal.utils.MoEUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BatchLogPrinter implements LogPrinter {

    private final Context context;

    private final List<LogEntry> logs;

    private final ExecutorService executor;

    private final Object lock;

    private final boolean enabled;

    /**
     * Counts entries added since the last flush; flush resets it, including when flush is called
     * from outside.
     */
    private int logCount;

    private final int minLevel;

    public BatchLogPrinter(Context context, boolean enabled, int minLevel) {
        this.context = context;
        this.enabled = enabled;
        this.minLevel = minLevel;
        this.logs = Collections.synchronizedList(new ArrayList<LogEntry>());
        this.lock = new Object();
        this.executor = Executors.newSingleThreadExecutor();
    }

    private final void writeLog(int level, String tag, String message, Throwable throwable) {
        synchronized (this.lock) {
            try {
                if (MoEUtils.isEmpty(message)) {
                    return;
                }
                String type = LogLevels.getLevelToType().get(level);
                // Levels missing from LogLevels are stored as verbose.
                if (type == null) {
                    type = "verbose";
                }
                String time = MoEUtils.currentISOTime();
                this.logs.add(new LogEntry(type, time, new LogDetails(message, LogUtils.getStackTraceString(throwable))));
                this.logCount++;
                // Flush once a batch of ten entries has been collected
                if (this.logCount == 10) {
                    flush();
                }
            } catch (Exception exception) {
            }
        }
    }

    public boolean isLoggable(int level, String logTag) {
        // minLevel is the highest level accepted: with 2, error and warn pass, while info, debug
        // and verbose do not.
        return this.enabled && this.minLevel >= level;
    }

    public void print(final int level, final String tag, final String message, final Throwable throwable) {
        final Runnable task = new Runnable() {
            public final void run() {
                writeLog(level, tag, message, throwable);
            }
        };
        this.executor.submit(task);
    }

    public final void flush() {
        synchronized (this.lock) {
            // The copy is what gets handed on, so clearing the live list afterwards does not empty
            // the dispatched batch.
            List<LogEntry> list = new ArrayList<>(this.logs);
            this.logCount = 0;
            this.logs.clear();
            Dispatcher.getInstance().flushLogs(this.context, list);
        }
    }
}
