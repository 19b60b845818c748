/*
 * Adds a list of entries to a copy of the base request's app id and params.
 */
package com.moengage.core.internal.model;

import java.util.List;

/**
 * A batch of log entries to send.
 */
public final class LogRequest extends BaseRequest {
    /**
     * The list is held as passed, not copied.
     */
    public final List<LogEntry> logs;

    public LogRequest(BaseRequest baseRequest, List<LogEntry> logs) {
        super(baseRequest);
        this.logs = logs;
    }
}
