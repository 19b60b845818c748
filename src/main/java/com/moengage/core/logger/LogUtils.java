/*
 * Formats throwables for logging.
 */
package com.moengage.core.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogUtils {

    /**
     * The throwable's stack trace as text; empty for null.
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // Writes the full trace, causes included, into an in-memory buffer, so no external
        // resource needs closing.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
