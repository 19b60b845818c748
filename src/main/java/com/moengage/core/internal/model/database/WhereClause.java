/*
 * Holds a selection and its bind arguments; each ? in selection is filled in order from
 * selectionArgs, so their counts must match.
 */
package com.moengage.core.internal.model.database;

/**
 * A selection with ? placeholders and the values for them.
 */
public final class WhereClause {
    public final String selection;
    public final String[] selectionArgs;

    public WhereClause(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }
}
