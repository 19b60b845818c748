/*
 * Round-trips each model through StorageMapper and an in-memory SQLite database, and checks that
 * PrefsStore values persist. Each table is created by hand with the column names the mapper must
 * read and write. A value is inserted from the mapper's ContentValues, and the first row read back
 * is turned into a model again by the matching cursor method. Any mismatch in column names or
 * types shows up as a wrong field after the round trip.
 */
package com.moengage.core.storage.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.model.BatchData;
import com.moengage.core.internal.model.DeviceAttribute;
import com.moengage.core.internal.model.DataPoint;
import com.moengage.core.internal.model.TrackedAttribute;
import com.moengage.core.storage.prefs.PrefsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageMapperTest {
    private final StorageMapper mapper = new StorageMapper();

    @Test
    public void rowsRoundTripThroughSqlite() throws Exception {
        // A null path gives an in-memory database, so every run starts with empty tables.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE BATCH (_id INTEGER PRIMARY KEY AUTOINCREMENT, batch_data TEXT)");
        db.execSQL("CREATE TABLE ATTR (_id INTEGER PRIMARY KEY, name TEXT, value TEXT, last_tracked_time INTEGER, datatype TEXT)");
        db.execSQL("CREATE TABLE POINTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, gtime INTEGER, details TEXT)");
        db.execSQL("CREATE TABLE DEV (_id INTEGER PRIMARY KEY, attribute_name TEXT, attribute_value TEXT)");

        // The expected id is whatever insert reports for the new row, so the check passes only if
        // cursorToBatchData reads the row's _id column.
        long id = db.insert("BATCH", null, mapper.batchDataToContentValues(new BatchData(-1, new JSONObject().put("k", 1))));
        Cursor c = db.query("BATCH", null, null, null, null, null, null);
        c.moveToFirst();
        BatchData batch = mapper.cursorToBatchData(c);
        assertEquals(id, batch.getId());
        assertEquals(1, batch.getBatchData().getInt("k"));

        db.insert("ATTR", null, mapper.attributeToContentValues(new TrackedAttribute("city", "Pune", 42L, "string")));
        c = db.query("ATTR", null, null, null, null, null, null);
        c.moveToFirst();
        TrackedAttribute attr = mapper.cursorToAttribute(c);
        // All four fields, including last_tracked_time 42 and the datatype, must come back
        // unchanged; they are joined with | to compare them in one assertion.
        assertEquals("city|Pune|42|string", attr.getName() + "|" + attr.getValue() + "|" + attr.getLastTrackedTime() + "|" + attr.getDataType());

        // The id 7 is expected back, although AUTOINCREMENT would give the first row 1, so
        // dataPointToContentValues must write _id itself.
        db.insert("POINTS", null, mapper.dataPointToContentValues(new DataPoint(7, 99L, "{\"e\":1}")));
        c = db.query("POINTS", null, null, null, null, null, null);
        c.moveToFirst();
        DataPoint point = mapper.cursorToDataPoint(c);
        assertEquals("7|99|{\"e\":1}", point.getId() + "|" + point.getTime() + "|" + point.getDetails());

        db.insert("DEV", null, mapper.deviceAttributeToContentValues(new DeviceAttribute("model", "x1")));
        c = db.query("DEV", null, null, null, null, null, null);
        c.moveToFirst();
        assertEquals("x1", mapper.cursorToDeviceAttribute(c).value);

    }

    @Test
    public void prefsStoreKeepsValuesAndNullRemoves() {
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication(), SdkConfig.getConfig());
        prefs.putString("s", "v");
        prefs.putLong("l", 3L);
        // A second PrefsStore over the same context and config reads what the first wrote, so
        // values are not held per instance.
        PrefsStore again = new PrefsStore(RuntimeEnvironment.getApplication(), SdkConfig.getConfig());
        assertEquals("v", again.getString("s", null));
        assertEquals(3L, again.getLong("l", 0L));
        // Putting null removes the key just as remove does, so the first instance now sees the
        // defaults d and -1.
        again.putString("s", null);
        again.remove("l");
        assertEquals("d", prefs.getString("s", "d"));
        assertEquals(-1L, prefs.getLong("l", -1L));
    }
}
