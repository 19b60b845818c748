/*
 * Turns a JSON request into one call on Database. dispatch reads methodName, tableName, condition
 * and data, picks the DatabaseMethod named by methodName, and casts condition and data to the
 * shape that method needs. The three async method names are handed whole to AsyncDatabaseOperation
 * and return null at once. Methods whose Database call yields a value return it, and the rest
 * return null.
 */
package com.brisaria.bata.app;

import com.brisaria.bata.db.Database;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class DatabaseDispatcher {

	enum DatabaseMethod {
		INSERT_DATA_ASYNC, UPDATE_WITH_CONDITION_ASYNC, UPDATE_WITH_CONDITION,UPDATE, UPDATE_BASED_ON_COLUMNNAME_COLUMNVALUE, INSERT_OR_REPLACE_SPECIFIED_COLUMNS, INSERT, INSERT_OR_UPDATE, SINGLE_UPDATE, READ_RECORDS, RAW_QUERY, EXECUTE_SQL_QUERY, CREATE_TABLE, DROP_TABLE, DROP_ALL_TABLE, DELETE, CHECK_TABLE_EXIST_OR_NOT, INSERT_MULTIPLE_TABLE_DATA_ASYNC, DROP_ALL_TABLE_ASYNC ,UPDATE_BASED_ON_PRIMARY_KEY
	};

	@SuppressWarnings("unchecked")
	public static Object dispatch(Object payload) {
		Object rObj = null;
		// Any failure, such as a missing key, an unknown method name or a wrong cast, is printed
		// and becomes a null result, the same as for methods that return nothing.
		try {
			JSONObject json = (JSONObject) payload;
			String methodName = json.getString("methodName");
			String tableName = json.getString("tableName");
			Object condition = json.get("condition");
			Object data = json.get("data");

			DatabaseMethod dMethod = DatabaseMethod.valueOf(methodName);
			switch (dMethod) {
			case INSERT_OR_UPDATE:
				rObj = Database.insertOrUpdate(tableName, (JSONArray) data);
				break;
			// SINGLE_UPDATE takes the same path as INSERT_OR_UPDATE.
			case SINGLE_UPDATE:
				rObj = Database.insertOrUpdate(tableName, (JSONArray) data);
				break;
			case INSERT:
				rObj = Database.insert(tableName, (JSONArray) data);
				break;
			case INSERT_DATA_ASYNC:
				new AsyncDatabaseOperation(payload).execute2();
				break;
			case UPDATE_WITH_CONDITION:
				Database.updateWithCondition(tableName, data, (String) condition);
				break;
			case UPDATE_WITH_CONDITION_ASYNC:
				new AsyncDatabaseOperation(payload).execute2();
				break;
			case UPDATE_BASED_ON_PRIMARY_KEY:
				Database.updateBasedOnCondition(tableName, data, (String) condition);
				break;
            // Here condition is an object whose columnName and columnValue pick the rows, and data
            // must be a single object.
            case UPDATE_BASED_ON_COLUMNNAME_COLUMNVALUE:
                String columnName = ((JSONObject)condition).getString("columnName");
                String columnValue= ((JSONObject)condition).getString("columnValue");
                Database.update(tableName, (JSONObject) data, columnName,columnValue);
                break;
			case INSERT_OR_REPLACE_SPECIFIED_COLUMNS:
				String fieldNames = ((JSONObject) condition).getString("fieldNames");
				rObj = Database.insertOrReplace(tableName, (JSONArray) data, fieldNames);
				break;
			// condition carries the create statement under query, plus indexRequired, indexName
			// and indexCols. The last two must exist as keys even when no index is wanted, because
			// get throws on a missing key.
			case CREATE_TABLE:
				JSONObject options = (JSONObject) condition;
				String createString = options.getString("query");
				boolean indexRequired = options.getBoolean("indexRequired");
				Object indexName = options.get("indexName");
				Object indexCols = options.get("indexCols");
				rObj = Database.createNewTables(createString, indexRequired, indexName, tableName, indexCols);
				break;
			case DROP_TABLE:
				rObj = Database.dropTable(tableName);
				break;
			case DROP_ALL_TABLE:
				rObj = Database.dropAllTable();
				break;
			case DELETE:
				rObj = Database.delete(tableName, (String) condition);
				break;
			case DROP_ALL_TABLE_ASYNC:
				new AsyncDatabaseOperation(payload).execute2();
				break;
			case CHECK_TABLE_EXIST_OR_NOT:
				rObj = Database.checkExistingTables(tableName);
				break;
			case EXECUTE_SQL_QUERY:
				Database.execSQL((String) condition);
				break;
			case READ_RECORDS:
				rObj = Database.readRecords(tableName, (String) condition);
				break;
			case RAW_QUERY:
				rObj = Database.executeRawQuery((String) condition);
				break;
			// This runs on the calling thread rather than through AsyncDatabaseOperation, and only
			// the first element of the data array is passed on; further elements are ignored.
			case INSERT_MULTIPLE_TABLE_DATA_ASYNC:
				JSONArray insertOrUpdates = (JSONArray) data;
				JSONObject tableData = insertOrUpdates.getJSONObject(0);
				rObj = Database.insertMultipleTableData(tableData);
				break;
			default:
				break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return rObj;
	}

}
