/*
 * Singleton that wraps a list of log entries in a LogRequest with a new base request and hands it
 * to NetworkApiClient over a new ApiManager.
 */
package com.moengage.core.logger;

import android.content.Context;

import com.moengage.core.internal.model.LogEntry;
import com.moengage.core.internal.model.LogRequest;
import com.moengage.core.internal.utils.RestUtils;
import com.moengage.core.network.api.ApiManager;
import com.moengage.core.network.api.NetworkApiClient;

import java.util.List;

/**
 * Sends batches of log entries to the data centre.
 */
public final class Dispatcher {
    private static final Dispatcher instance = new Dispatcher();

    /**
     * An empty batch sends nothing; failures are dropped, as logging never throws.
     */
    public void flushLogs(Context context, List<LogEntry> logs) {
        // Null and empty lists both return before any request or network work.
        if (logs == null || logs.isEmpty()) {
            return;
        }
        try {
            // A new client and ApiManager are made for each flush; nothing is kept or retried here
            // after the call.
            new NetworkApiClient(new ApiManager(context)).sendLogRequest(new LogRequest(RestUtils.getBaseRequest(context), logs));
        } catch (Exception e) {
        }
    }

    public static Dispatcher getInstance() {
        return instance;
    }
}
