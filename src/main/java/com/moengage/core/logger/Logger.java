/*
 * Contract for a logger that accepts printers and takes messages at five severities, each with an
 * optional throwable.
 */
package com.moengage.core.logger;

public interface Logger {
    void addPrinter(LogPrinter logPrinter);

    void debug(String logMessage, Throwable throwable);

    void error(String logMessage, Throwable throwable);

    void info(String logMessage, Throwable throwable);

    void verbose(String logMessage, Throwable throwable);

    void warn(String logMessage, Throwable throwable);
}
