/*
 * A mutable pair of logcat level and switch. SdkConfig starts with level 3 and output off.
 */
package com.moengage.core.config;

/**
 * Logcat output: the highest level printed (1 error .. 5 verbose) and whether it is on.
 */
public class LogConfig {
    public int level;
    public boolean enabled;

    public LogConfig(int level, boolean enabled) {
        this.level = level;
        this.enabled = enabled;
    }
}
