/*
 * Converts the core's stored models to and from Android database rows: each write method fills a
 * ContentValues keyed by column name, and each read method builds a model from the current row of
 * a Cursor. Reads of batches use column names, while reads of attributes, data points and device
 * attributes use fixed positions, so the queries feeding them must select columns in the matching
 * order. An id of -1 is treated as absent on every write that has an id.
 */
package com.moengage.core.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.moengage.core.internal.model.BatchData;
import com.moengage.core.internal.model.DeviceAttribute;
import com.moengage.core.internal.model.DataPoint;
import com.moengage.core.internal.model.InboxData;
import com.moengage.core.internal.model.TrackedAttribute;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class StorageMapper {


    /**
     * The cursor must already sit on a row. The stored batch_data text is parsed back into a
     * JSONObject, so text that is not valid JSON throws JSONException.
     */
    public final BatchData cursorToBatchData(final Cursor cursor) throws JSONException {
        Intrinsics.checkNotNullParameter(cursor, "cursor");

        final long id = cursor.getLong(cursor.getColumnIndex("_id"));
        final JSONObject batchData = new JSONObject(cursor.getString(cursor
                .getColumnIndex("batch_data")));


        return new BatchData(id, batchData);
    }

    public final TrackedAttribute cursorToAttribute(final Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");

        // Column 0 is skipped. Positions 1 to 4 must hold name, value, last tracked time and data
        // type, the same fields attributeToContentValues writes under their names.
        String name = cursor.getString(1);
        String value = cursor.getString(2);
        long last_tracked_time = cursor.getLong(3);
        String datatype = cursor.getString(4);
        return new TrackedAttribute(name, value, last_tracked_time, datatype);
    }


    /**
     * converts attribute to a ContentValues which will be parsed by sqlite according the column
     * names
     *
     * @return the converted data object
     */
    public final ContentValues attributeToContentValues(final TrackedAttribute attribute) {
        Intrinsics.checkNotNullParameter(attribute, "attribute");

        final ContentValues values = new ContentValues();

        values.put("name", attribute.getName());
        values.put("value", attribute.getValue());
        values.put("last_tracked_time", attribute.getLastTrackedTime());
        values.put("datatype", attribute.getDataType());
        return values;
    }

    public final ContentValues batchDataToContentValues(final BatchData batchData) {
        Intrinsics.checkNotNullParameter(batchData, "batchData");

        ContentValues values = new ContentValues();

        // -1 marks a record with no id, so no _id key is written: new BatchData(-1, json) maps to
        // a ContentValues holding only batch_data.
        if (batchData.getId() != -1) {
            values.put("_id", batchData.getId());
        }
        // Stored as the JSON text, which cursorToBatchData parses back.
        values.put("batch_data", batchData.getBatchData().toString());

        return values;
    }

    public final ContentValues dataPointToContentValues(final DataPoint dataPoint) {
        Intrinsics.checkNotNullParameter(dataPoint, "dataPoint");

        ContentValues values = new ContentValues();

        if (dataPoint.getId() != -1) {
            values.put("_id", dataPoint.getId());
        }
        values.put("gtime", dataPoint.getTime());
        values.put("details", dataPoint.getDetails());

        return values;
    }

    public final ContentValues deviceAttributeToContentValues(final DeviceAttribute deviceAttribute) {
        Intrinsics.checkNotNullParameter(deviceAttribute, "deviceAttribute");

        ContentValues values = new ContentValues();

        values.put("attribute_name", deviceAttribute.name);
        values.put("attribute_value", deviceAttribute.value);

        return values;
    }

    public final ContentValues inboxDataToContentValues(final InboxData inboxData) {
        Intrinsics.checkNotNullParameter(inboxData, "inboxData");

        ContentValues values = new ContentValues();

        if (inboxData.getId() != -1) {
            values.put("_id", inboxData.getId());
        }

        values.put("msg", inboxData.getMessage());
        values.put("gtime", inboxData.getReceivedTime());
        values.put("msgclicked", inboxData.getClickStatus());
        values.put("msgttl", inboxData.getTtl());
        values.put("msg_tag", inboxData.getTag());
        values.put("campaign_id", inboxData.getCampaignId());

        return values;
    }

    public final DataPoint cursorToDataPoint(final Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");

        // Positions 0, 1 and 2 must hold the id, gtime and details, matching the keys
        // dataPointToContentValues writes.
        final long id = cursor.getLong(0);
        final long gtime = cursor.getLong(1);
        final String details = cursor.getString(2);
        // Throws if the details column is null, so a row without details fails here instead of
        // producing a DataPoint.
        Intrinsics.checkNotNullExpressionValue(details, "cursor.getString(DataPoi\u2026ity.COLUMN_INDEX_DETAILS)");


        return new DataPoint(id, gtime, details);
    }

    public final DeviceAttribute cursorToDeviceAttribute(final Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");

        // Reads positions 1 and 2; column 0 is skipped.
        final String attributeName = cursor.getString(1);
        final String attributeValue = cursor.getString(2);

        return new DeviceAttribute(attributeName, attributeValue);
    }
}
