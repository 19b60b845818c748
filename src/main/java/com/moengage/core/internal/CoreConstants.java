/*
 * Holds one HTTP status code, 202, which the HTTP standard names Accepted.
 */
package com.moengage.core.internal;

public final class CoreConstants {
    /** Status the data centre answers for an accepted report it will process later. */
    public static final int ALTERNATE_SUCCESS_STATUS_CODE = 202;
}
