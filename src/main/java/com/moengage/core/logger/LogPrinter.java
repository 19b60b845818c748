/*
 * Logger output contract: isLoggable answers by level and tag, print writes the message and an
 * optional throwable.
 */
package com.moengage.core.logger;

/**
 * One output of the logger; it decides per message whether it prints it.
 */
public interface LogPrinter {
    boolean isLoggable(int level, String logTag);

    void print(int level, String logTag, String message, Throwable throwable);
}
