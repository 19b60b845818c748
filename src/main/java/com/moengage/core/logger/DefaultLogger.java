/*
 * Logger that fans each message out to every registered printer whose isLoggable accepts the level
 * and tag. The level methods map to fixed numbers (error 1, warn 2, info 3, debug 4, verbose 5)
 * and always use this class's own tag.
 */
package com.moengage.core.logger;

import java.util.HashSet;
import java.util.Set;

public class DefaultLogger implements Logger {
    /**
     * A set, so adding a printer that equals one already present has no effect.
     */
    private final Set<LogPrinter> printers = new HashSet<>();
    private String tag = "MoEngage_v11602";

    public void addPrinter(LogPrinter logPrinter) {
        if (logPrinter != null) {
            try {
                this.printers.add(logPrinter);
            } catch (Exception e) {
            }
        }
    }

    public void debug(String message, Throwable throwable) {
        log(4, this.tag, message, throwable);
    }

    public void error(String message, Throwable throwable) {
        log(1, this.tag, message, throwable);
    }

    public void info(String message, Throwable throwable) {
        log(3, this.tag, message, throwable);
    }

    public void verbose(String message, Throwable throwable) {
        log(5, this.tag, message, throwable);
    }

    public void warn(String message, Throwable throwable) {
        log(2, this.tag, message, throwable);
    }

    public void log(int level, String logTag, String message, Throwable throwable) {
        try {
            if (throwable != null) {
                // The stack trace is folded into the message text, and the throwable itself is
                // still passed on to each printer.
                message = message + " : " + LogUtils.getStackTraceString(throwable);
            }
            for (LogPrinter logPrinter : this.printers) {
                if (logPrinter.isLoggable(level, logTag)) {
                    logPrinter.print(level, logTag, message, throwable);
                }
            }
        } catch (Exception e) {
        }
    }
}
