package com.moengage.core.storage.schema;

/**
 * Column names of the log table.
 */

public final class LogColumns {
    /**
     * Column order is the order a query with this projection returns its columns, so index-based
     * cursor reads depend on it.
     */
    public static final String[] columns = new String[]{"_id", "timestamp", "request_id", "payload"};
}
