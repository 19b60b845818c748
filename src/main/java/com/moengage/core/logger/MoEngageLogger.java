/*
 * Static facade that routes every SDK log call to a single DefaultLogger instance. The
 * one-argument overloads pass a null throwable, and the printers added here decide, per message,
 * whether and where it is written.
 */
package com.moengage.core.logger;

public class MoEngageLogger {
    /**
     * Starts with no printers, so nothing is written until addPrinter is called.
     */
    private static Logger logger = new DefaultLogger();

    public static void addPrinter(LogPrinter printer) {
        logger.addPrinter(printer);
    }

    public static void debug(String message) {
        logger.debug(message, null);
    }

    public static void error(String message) {
        logger.error(message, null);
    }

    public static void error(String message, Throwable e) {
        logger.error(message, e);
    }

    public static void info(String message) {
        logger.info(message, null);
    }

    public static void info(String message, Throwable e) {
        logger.info(message, e);
    }

    public static void setLevel(int level) {
    }

    public static void verbose(String message) {
        logger.verbose(message, null);
    }

    public static void verbose(String message, Throwable e) {
        logger.verbose(message, e);
    }

    public static void warn(String message) {
        logger.warn(message, null);
    }
}
