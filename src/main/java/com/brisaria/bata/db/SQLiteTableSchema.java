/*
 * Builds one JSON description per app table, keyed by table name, for callers that create and
 * check the local SQLite tables. Each entry carries the CREATE statement, the index settings, a
 * sample row and the WHERE clause that removes that row. Each sample row puts DUMMY in one column,
 * and the clause matches on that column alone.
 */
package com.brisaria.bata.db;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own tables. dummyData is a row holding every column of the current schema
 * (readAppJobsTable inserts it to see whether a stored table still fits), deleteQuery removes it.
 */
public class SQLiteTableSchema {

	/**
	 * Marker written into each sample row. Every deleteQuery is built from it, so changing it
	 * changes every clause at once.
	 */
	private static final String DUMMY = "__schema_check__";

	public JSONObject tableSchema() {
		JSONObject schema = new JSONObject();
		try {
			// AppsJobs is keyed by reqId, so its sample row puts DUMMY there. It is the only table
			// with indexReq true, indexed on status.
			schema.put("AppsJobs", table("AppsJobs",
					"CREATE TABLE IF NOT EXISTS AppsJobs (reqId TEXT PRIMARY KEY, referenceId TEXT, userName TEXT, categoryName TEXT,"
							+ " logCategory TEXT, details TEXT, date TEXT, pKey TEXT, fKey TEXT, data TEXT, status TEXT,"
							+ " postStatus TEXT, postReason TEXT, engageStatus TEXT, engagedAt TEXT)",
					true, "AppsJobs_status_idx", "status",
					new JSONObject().put("reqId", DUMMY).put("referenceId", "").put("userName", "").put("categoryName", "")
							.put("logCategory", "").put("details", "").put("date", "").put("pKey", "").put("fKey", "")
							.put("data", "").put("status", "").put("postStatus", "").put("postReason", "")
							.put("engageStatus", "").put("engagedAt", ""),
					"WHERE reqId = '" + DUMMY + "'"));
			// No index for this table: indexReq is false and the index name and columns are empty.
			// The sample row leaves out id, so the table fills it in.
			schema.put("latestUpdate", table("latestUpdate",
					"CREATE TABLE IF NOT EXISTS latestUpdate (id INTEGER PRIMARY KEY AUTOINCREMENT, version TEXT, message TEXT, date TEXT)",
					false, "", "",
					new JSONObject().put("version", DUMMY).put("message", "").put("date", ""),
					"WHERE version = '" + DUMMY + "'"));
			schema.put("application_data", table("application_data",
					"CREATE TABLE IF NOT EXISTS application_data (property TEXT PRIMARY KEY, value TEXT)",
					false, "", "",
					new JSONObject().put("property", DUMMY).put("value", ""),
					"WHERE property = '" + DUMMY + "'"));
		} catch (JSONException e) {
			// A JSONException leaves the entries put before the failure, so a caller may get fewer
			// than three tables.
			e.printStackTrace();
		}
		return schema;
	}

	/**
	 * Packs one table's settings under the fixed keys tableName, query, indexReq, indexName,
	 * indexCols, dummyData and deleteQuery, which readers look up by name.
	 */
	private JSONObject table(String name, String query, boolean indexReq, String indexName, String indexCols,
			JSONObject dummyData, String deleteQuery) throws JSONException {
		return new JSONObject().put("tableName", name).put("query", query).put("indexReq", indexReq)
				.put("indexName", indexName).put("indexCols", indexCols).put("dummyData", dummyData)
				.put("deleteQuery", deleteQuery);
	}
}
