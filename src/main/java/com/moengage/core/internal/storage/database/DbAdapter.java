/*
 * Thin wrapper that turns QueryParams and WhereClause objects into SQLiteDatabase calls on the
 * database DatabaseHelper opens lazily on the first readable or writable request. StorageManager
 * shares one instance across the process.
 */
package com.moengage.core.internal.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.moengage.core.internal.model.database.QueryParams;
import com.moengage.core.internal.model.database.WhereClause;

import java.util.List;

/**
 * Reads and writes the SDK's tables; a null where clause means every row.
 */
public final class DbAdapter {
    private final DatabaseHelper helper;

    public DbAdapter(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * The caller closes the cursor.
     */
    public Cursor query(String tableName, QueryParams params) {
        WhereClause where = params.whereClause;
        // A -1 limit becomes null, meaning no LIMIT clause; e.g. limit 5 is passed as "5".
        return helper.getReadableDatabase().query(tableName, params.projection, where == null ? null : where.selection,
                where == null ? null : where.selectionArgs, params.groupBy, params.having, params.orderBy,
                params.limit == -1 ? null : String.valueOf(params.limit));
    }

    /**
     * The new row id, or -1 when the insert failed.
     */
    public long insert(String tableName, ContentValues values) {
        // insert catches SQL errors and returns -1 rather than throwing, unlike insertOrThrow in
        // bulkInsert.
        return helper.getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * Inserts all rows in one transaction: either every row is written or none.
     */
    public void bulkInsert(String tableName, List<ContentValues> rows) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : rows) {
                // insertOrThrow makes a failing row throw, which skips setTransactionSuccessful,
                // so endTransaction rolls back rows already inserted and the exception reaches the
                // caller.
                db.insertOrThrow(tableName, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns how many rows were changed.
     */
    public int update(String tableName, ContentValues values, WhereClause where) {
        return helper.getWritableDatabase().update(tableName, values, where == null ? null : where.selection,
                where == null ? null : where.selectionArgs);
    }

    /**
     * Returns how many rows were removed, e.g. 0 when nothing matched.
     */
    public int delete(String tableName, WhereClause where) {
        return helper.getWritableDatabase().delete(tableName, where == null ? null : where.selection,
                where == null ? null : where.selectionArgs);
    }
}
