/*
 * SQLiteOpenHelper for the SDK's database file, creating five tables on first open; DbAdapter
 * wraps it for reads and writes. Every table has an autoincrementing _id key, with the remaining
 * columns holding campaign and message data as TEXT or INTEGER.
 */
package com.moengage.core.internal.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's one database: the in-app campaigns and stats, the device triggers and the push
 * messages and campaign list.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "MOEInteractions";

    DatabaseHelper(Context context) {
        // Version 1 with the default cursor factory. onCreate runs only when the file does not
        // exist yet, so changing its SQL does not alter an existing database; only onUpgrade runs
        // for those, after a version rise.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets each statement run without error when the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS INAPP_V3 (_id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT, type TEXT, "
                + "status TEXT, state TEXT, priority INTEGER, last_updated_time INTEGER, template_type TEXT, "
                + "deletion_time INTEGER, last_received_time INTEGER, campaign_meta TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS INAPP_STATS (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, "
                + "request_id TEXT, payload TEXT)");
        // Counters, delays and times are INTEGER columns; the should_ flags are INTEGER too, as
        // SQLite has no boolean type.
        db.execSQL("CREATE TABLE IF NOT EXISTS DEVICE_TRIGGERS (_id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT, "
                + "event_name TEXT, payload TEXT, campaign_payload TEXT, campaign_type TEXT, max_count INTEGER, "
                + "minimum_delay INTEGER, should_show_offline INTEGER, max_sync_delay_time INTEGER, expiry_time INTEGER, "
                + "priority INTEGER, last_show_time INTEGER, show_count INTEGER, last_updated_time INTEGER, status TEXT, "
                + "should_ignore_dnd INTEGER, delay_before_showing INTEGER)");
        // msgclicked defaults to 0, so a message inserted without that column counts as unclicked.
        db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT, gtime INTEGER, "
                + "msgclicked INTEGER DEFAULT 0, msgttl INTEGER, msg_tag TEXT, campaign_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS CAMPAIGNLIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT, ttl INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
