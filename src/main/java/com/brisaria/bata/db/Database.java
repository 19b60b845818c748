/*
 * Wraps one SQLite connection in a static field shared by all the static methods, so a Database
 * must be constructed once before any of them runs. Rows travel as JSON objects: inserts and
 * updates turn keys into columns, and queries turn each result row back into a JSONObject. Table
 * names and condition clauses are pasted into the SQL text, while single column values are bound
 * as parameters. Most methods log errors and return -1, 0, false or an empty array instead of
 * throwing.
 */
package com.brisaria.bata.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Iterator;

/**
 * Static access to the app's SQLite database, opened once by new Database(context).
 * Conditions are SQL clauses (with their WHERE) handed in by the callers and appended as given.
 */
public class Database extends SQLiteOpenHelper {

	private static Logger logger = LoggerFactory.getLogger(Database.class);

	public static final String DATABASE_NAME = "bata.db";

	private static SQLiteDatabase db;

	public Database(Context context) {
		// Version 1 with empty onCreate and onUpgrade, so opening the database never creates or
		// changes tables by itself.
		super(context, DATABASE_NAME, null, 1);
		synchronized (Database.class) {
			db = getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// tables are created by the app from SQLiteTableSchema and the web layer
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}

	/**
	 * With fields null, every key is copied. With a field list, only those names are copied,
	 * trimmed, and a name missing from the row becomes SQL NULL.
	 */
	private static ContentValues toValues(JSONObject row, String[] fields) throws JSONException {
		ContentValues values = new ContentValues();
		if (fields == null) {
			Iterator<String> keys = row.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				putValue(values, key, row.get(key));
			}
		} else {
			for (String field : fields) {
				putValue(values, field.trim(), row.opt(field.trim()));
			}
		}
		return values;
	}

	private static void putValue(ContentValues values, String key, Object value) {
		// JSONObject.NULL and null both become SQL NULL. Integer and Long go in as long, other
		// numbers as double, and anything else (booleans and nested JSON included) as its text.
		if (value == null || value == JSONObject.NULL) {
			values.putNull(key);
		} else if (value instanceof Integer || value instanceof Long) {
			values.put(key, ((Number) value).longValue());
		} else if (value instanceof Number) {
			values.put(key, ((Number) value).doubleValue());
		} else {
			values.put(key, value.toString());
		}
	}

	/**
	 * An array is used as it is, one object becomes a one-row array, and anything else becomes an
	 * empty array.
	 */
	private static JSONArray toRows(Object data) {
		if (data instanceof JSONArray) {
			return (JSONArray) data;
		}
		JSONArray rows = new JSONArray();
		if (data instanceof JSONObject) {
			rows.put(data);
		}
		return rows;
	}

	private static long insertRows(String table, JSONArray rows, String[] fields, int conflict) {
		long result = -1;
		// All rows go in one transaction. Returning -1 from inside try skips
		// setTransactionSuccessful, so endTransaction rolls back every row of the call.
		db.beginTransaction();
		try {
			for (int i = 0; i < rows.length(); i++) {
				result = db.insertWithOnConflict(table, null, toValues(rows.getJSONObject(i), fields), conflict);
				if (result == -1) {
					return -1;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			logger.error("Exception : ", e);
			result = -1;
		} finally {
			db.endTransaction();
		}
		// Gives the row id of the last row. An empty array leaves it at -1, so an empty insert
		// also reads as a failure.
		return result;
	}

	/** Inserts the rows; -1 when a row does not fit the table (none are kept then). */
	public static long insert(String table, JSONArray rows) {
		return insertRows(table, rows, null, SQLiteDatabase.CONFLICT_NONE);
	}

	/** Inserts the rows, replacing those with the same key. */
	public static long insertOrUpdate(String table, JSONArray rows) {
		// CONFLICT_REPLACE deletes any row clashing on a unique or primary key and inserts the new
		// one, so columns that are not given are not kept from the old row.
		return insertRows(table, rows, null, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Inserts or replaces only the comma separated fieldNames of each row. */
	public static long insertOrReplace(String table, JSONArray rows, String fieldNames) {
		return insertRows(table, rows, fieldNames.split(","), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Each key of tableData is a table, its value the rows to insert or update there. */
	public static boolean insertMultipleTableData(JSONObject tableData) {
		Iterator<String> tables = tableData.keys();
		boolean ok = true;
		while (tables.hasNext()) {
			String table = tables.next();
			// Every table is tried even after a failure. An empty array, or a value that is not
			// JSON, also counts as failed because it inserts nothing and gives -1.
			ok &= insertOrUpdate(table, toRows(tableData.opt(table))) != -1;
		}
		return ok;
	}

	private static int updateRows(String table, JSONObject json, String where, String[] args) {
		try {
			ContentValues values = toValues(json, null);
			StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
			// Values bind first in SET order and then the where arguments, matching the order of
			// the ? marks in the finished text.
			Object[] bind = new Object[values.size() + (args == null ? 0 : args.length)];
			int i = 0;
			for (String key : values.keySet()) {
				// Column names are double-quoted, with inner quotes doubled. For example,
				// {"postStatus":"Failed"} with column reqId and value 7 gives UPDATE AppsJobs SET
				// "postStatus" = ? WHERE "reqId" = ?, bound to Failed and 7.
				sql.append(i == 0 ? "" : ", ").append('"').append(key.replace("\"", "\"\"")).append("\" = ?");
				bind[i++] = values.get(key);
			}
			for (int j = 0; args != null && j < args.length; j++) {
				bind[i++] = args[j];
			}
			// An empty json leaves nothing after SET, so compiling fails and 0 is returned, the
			// same as when no row matches.
			try (SQLiteStatement statement = db.compileStatement(sql.append(' ').append(where == null ? "" : where).toString())) {
				for (int j = 0; j < bind.length; j++) {
					DatabaseUtils.bindObjectToProgram(statement, j + 1, bind[j]);
				}
				return statement.executeUpdateDelete();
			}
		} catch (Exception e) {
			logger.error("Exception : ", e);
			return 0;
		}
	}

	/** Sets the row's values where the given clause (with its WHERE) matches. */
	public static int update(String table, JSONObject json, String where) {
		return updateRows(table, json, where, null);
	}

	/** Sets the row's values where column equals value. */
	public static int update(String table, JSONObject json, String column, String value) {
		return updateRows(table, json, "WHERE \"" + column.replace("\"", "\"\"") + "\" = ?", new String[]{value});
	}

	/** Sets each row's values (data: one row or an array of them) where the condition matches. */
	public static void updateWithCondition(String table, Object data, String condition) {
		JSONArray rows = toRows(data);
		for (int i = 0; i < rows.length(); i++) {
			// Each row is applied with the same clause, so with several rows the last row's values
			// win on the rows they share.
			updateRows(table, rows.optJSONObject(i), condition, null);
		}
	}

	/** Updates each row on its key: the condition names the key column. */
	public static void updateBasedOnCondition(String table, Object data, String condition) {
		JSONArray rows = toRows(data);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			// The key value is read from the row as text, and the key column is set to that same
			// value. A row without the key matches rows whose key is empty text.
			update(table, row, condition, row.optString(condition));
		}
	}

	public static int delete(String table, String condition) {
		try {
			// A null condition deletes every row in the table.
			try (SQLiteStatement statement = db.compileStatement("DELETE FROM " + table + " " + (condition == null ? "" : condition))) {
				return statement.executeUpdateDelete();
			}
		} catch (Exception e) {
			logger.error("Exception : ", e);
			return 0;
		}
	}

	/** Deletes the rows where column equals value. */
	public static int delete(String table, String column, String value) {
		try (SQLiteStatement statement = db.compileStatement("DELETE FROM " + table + " WHERE \"" + column.replace("\"", "\"\"") + "\" = ?")) {
			// bindString rejects null, so a null value is caught and gives 0.
			statement.bindString(1, value);
			return statement.executeUpdateDelete();
		} catch (Exception e) {
			logger.error("Exception : ", e);
			return 0;
		}
	}

	/** The rows of the table matching the condition (with its WHERE), as JSON objects. */
	public static JSONArray readRecords(String table, String condition) {
		return executeRawQuery("SELECT * FROM " + table + " " + (condition == null ? "" : condition));
	}

	/** Runs the query; its rows as JSON objects (an empty array when the query fails). */
	public static JSONArray executeRawQuery(String sql) {
		JSONArray rows = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String name = cursor.getColumnName(i);
					// Values keep their SQL storage type: integers as long, reals as double, blobs
					// as Base64 without line breaks, text as string, and NULL as JSONObject.NULL.
					switch (cursor.getType(i)) {
					case Cursor.FIELD_TYPE_NULL:
						row.put(name, JSONObject.NULL);
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						row.put(name, cursor.getLong(i));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						row.put(name, cursor.getDouble(i));
						break;
					case Cursor.FIELD_TYPE_BLOB:
						row.put(name, Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
						break;
					default:
						row.put(name, cursor.getString(i));
					}
				}
				rows.put(row);
			}
		} catch (Exception e) {
			// A failure midway returns the rows read so far.
			logger.error("Exception : ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}

	public static void execSQL(String sql) {
		db.execSQL(sql);
	}

	/**
	 * Arrays join with commas and anything else uses String.valueOf, so ["a","b"] gives a,b and
	 * the index becomes CREATE INDEX IF NOT EXISTS idx ON T (a,b).
	 */
	private static String joined(Object value) {
		if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < arr.length(); i++) {
				sb.append(i == 0 ? "" : ",").append(arr.opt(i));
			}
			return sb.toString();
		}
		return String.valueOf(value);
	}

	/** Runs the create query, then indexes indexCols under indexName when asked to. */
	public static boolean createNewTables(String query, boolean indexRequired, Object indexName, String tableName, Object indexCols) {
		try {
			db.execSQL(query);
			if (indexRequired) {
				db.execSQL("CREATE INDEX IF NOT EXISTS " + joined(indexName) + " ON " + tableName + " (" + joined(indexCols) + ")");
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception : ", e);
			return false;
		}
	}

	public static boolean dropTable(String table) {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + table);
			return true;
		} catch (Exception e) {
			logger.error("Exception : ", e);
			return false;
		}
	}

	/** Drops every table the app created. */
	public static boolean dropAllTable() {
		// Lists user tables from sqlite_master, leaving out SQLite's own tables and
		// android_metadata. The result is false if any drop fails, though the remaining tables are
		// still tried.
		JSONArray tables = executeRawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'");
		boolean ok = true;
		for (int i = 0; i < tables.length(); i++) {
			ok &= dropTable(tables.optJSONObject(i).optString("name"));
		}
		return ok;
	}

	public static boolean checkExistingTables(String table) {
		return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table}) > 0;
	}

	public static int getCount(String table, String condition) {
		try {
			// A failing query, such as one on a missing table, also gives 0.
			return (int) DatabaseUtils.longForQuery(db, "SELECT count(*) FROM " + table + " " + (condition == null ? "" : condition), null);
		} catch (Exception e) {
			logger.error("Exception : ", e);
			return 0;
		}
	}
}
