/*
 * Printer that writes SDK messages to the Android system log, choosing the Log method by numeric
 * level: 1 error, 2 warn, 3 info, 4 debug, 5 verbose. Debug and verbose text is split into pieces
 * of at most 4000 characters, while the other levels are written in one call.
 */
package com.moengage.core.logger;

import android.util.Log;

import com.moengage.core.MoEngage;
import com.moengage.core.SdkConfig;
import com.moengage.core.internal.utils.MoEUtils;

public class AndroidLogPrinter implements LogPrinter {
    private void logChunkedDebug(String tag, String logMessage) {
        // Recursive split: a 9000-character message prints as 4000, 4000 and then 1000 characters,
        // in that order.
        if (logMessage.length() > 4000) {
            Log.d(tag, logMessage.substring(0, 4000));
            String remainder = logMessage.substring(4000);
            logChunkedDebug(tag, remainder);
        } else {
            Log.d(tag, logMessage);
        }
    }

    private void logChunkedVerbose(String tag, String logMessage) {
        if (logMessage.length() > 4000) {
            Log.v(tag, logMessage.substring(0, 4000));
            String remainder = logMessage.substring(4000);
            logChunkedVerbose(tag, remainder);
        } else {
            Log.v(tag, logMessage);
        }
    }

    public void print(int level, String logTag, String message, Throwable throwable) {
        try {
            // Empty messages and levels outside 1 to 5 print nothing, and any exception raised
            // while printing is caught here.
            if (!MoEUtils.isEmpty(message)) {

                if (level != 1) {
                    if (level != 2) {
                        if (level != 3) {
                            if (level != 4) {
                                if (level == 5) {
                                    logChunkedVerbose(logTag, message);
                                }
                            } else {
                                logChunkedDebug(logTag, message);
                            }
                        } else {
                            Log.i(logTag, message);
                        }
                    } else {
                        Log.w(logTag, message);
                    }
                } else if (throwable != null) {
                    Log.e(logTag, message, throwable);
                } else {
                    Log.e(logTag, message);
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean isLoggable(int logLevel, String logTag) {
        // Passes when logging is enabled in config or debug mode is on, and the configured level
        // is at least the requested one. With level 3, error, warn and info pass, but debug and
        // verbose do not.
        return (SdkConfig.getConfig().logConfig.enabled || MoEngage.isDebugEnabled()) && SdkConfig.getConfig().logConfig.level >= logLevel;
    }
}
