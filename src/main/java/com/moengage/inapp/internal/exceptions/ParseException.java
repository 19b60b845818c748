/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.moengage.inapp.internal.exceptions;

/**
 * A campaign payload misses something it must hold.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
