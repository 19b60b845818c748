package com.moengage.core.internal.logger;

import com.moengage.core.logger.MoEngageLogger;

/**
 * The modules' static logging entry; hands on to MoEngageLogger.
 */
public final class Logger {

    public static void error(String message, Throwable throwable) {
        MoEngageLogger.error(message, throwable);
    }
}
