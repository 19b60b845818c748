/*
 * Drives the JSON command dispatcher that reaches SQLite: each call packs a method name, table,
 * condition and data into one object. Depending on the method, the answer is a boolean, a count,
 * an array of rows or null. Every test starts with table t (id primary key, name, n) and an index
 * on name, both created through the dispatcher itself. Asynchronous methods run on AsyncTask's
 * serial executor, so tests wait on that executor before reading.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.brisaria.bata.db.Database;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDispatcherTest {

	/**
	 * JSONObject.put drops a key whose value is null, so callers pass empty strings for the parts
	 * a method does not use.
	 */
	static Object call(String method, String table, Object condition, Object data) throws Exception {
		return DatabaseDispatcher.dispatch(new JSONObject().put("methodName", method).put("tableName", table)
				.put("condition", condition).put("data", data));
	}

	static JSONObject row(String id, String name) throws Exception {
		return new JSONObject().put("id", id).put("name", name);
	}

	static JSONArray read(String condition) throws Exception {
		return (JSONArray) call("READ_RECORDS", "t", condition, "");
	}

	@Before
	public void createTable() throws Exception {
		new Database(RuntimeEnvironment.getApplication());
		JSONObject options = new JSONObject().put("query", "CREATE TABLE IF NOT EXISTS t (id TEXT PRIMARY KEY, name TEXT, n INTEGER)")
				.put("indexRequired", true).put("indexName", "t_name").put("indexCols", new JSONArray().put("name"));
		// CREATE_TABLE takes both the statement and the index settings from the condition object.
		// The sqlite_master count confirms that the named index was built on the listed column.
		assertEquals(true, call("CREATE_TABLE", "t", options, ""));
		assertEquals(true, call("CHECK_TABLE_EXIST_OR_NOT", "t", "", ""));
		assertEquals(1, Database.getCount("sqlite_master", "WHERE type='index' AND name='t_name'"));
	}

	@Test
	public void insertsAndReads() throws Exception {
		call("INSERT", "t", "", new JSONArray().put(row("1", "a")).put(row("2", "b")));
		// Row 1 already exists, so INSERT_OR_UPDATE must overwrite its name, which is read back
		// below as a2.
		call("INSERT_OR_UPDATE", "t", "", new JSONArray().put(row("1", "a2")));
		call("SINGLE_UPDATE", "t", "", new JSONArray().put(row("3", "c")));
		// Only the columns listed in fieldNames are written: row 4 stores id and n = 7, its name
		// is dropped and stays null.
		call("INSERT_OR_REPLACE_SPECIFIED_COLUMNS", "t", new JSONObject().put("fieldNames", "id,n"),
				new JSONArray().put(row("4", "ignored").put("n", 7)));
		call("EXECUTE_SQL_QUERY", "t", "INSERT INTO t (id, name) VALUES ('5', 'e')", "");
		assertEquals("a2", read("WHERE id = '1'").getJSONObject(0).getString("name"));
		JSONObject four = read("WHERE id = '4'").getJSONObject(0);
		assertEquals(7, four.getInt("n"));
		assertTrue(four.isNull("name"));
		JSONArray raw = (JSONArray) call("RAW_QUERY", "t", "SELECT count(*) AS c FROM t", "");
		// Five rows: 1 and 2 from INSERT, 3 from SINGLE_UPDATE on a new key, 4 from the
		// column-limited write and 5 from the raw statement.
		assertEquals(5, raw.getJSONObject(0).getInt("c"));
	}

	@Test
	public void updatesAndDeletes() throws Exception {
		call("INSERT", "t", "", new JSONArray().put(row("1", "a")).put(row("2", "b")).put(row("3", "c")));
		call("UPDATE_WITH_CONDITION", "t", "WHERE id = '1'", new JSONObject().put("name", "x"));
		call("UPDATE_BASED_ON_PRIMARY_KEY", "t", "id", new JSONArray().put(row("2", "y")));
		// The condition object names the key column and its value, and the data object's fields
		// are applied to the matching row.
		call("UPDATE_BASED_ON_COLUMNNAME_COLUMNVALUE", "t", new JSONObject().put("columnName", "id").put("columnValue", "3"),
				new JSONObject().put("name", "z"));
		assertEquals("x,y,z", names());
		assertEquals(1, call("DELETE", "t", "WHERE id = '2'", ""));
		assertEquals("x,z", names());
	}

	static String names() throws Exception {
		JSONArray rows = read("ORDER BY id");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			sb.append(i == 0 ? "" : ",").append(rows.getJSONObject(i).getString("name"));
		}
		return sb.toString();
	}

	/**
	 * The ten-second bound makes a stuck queue throw a TimeoutException instead of hanging the
	 * test.
	 */
	static void awaitAsync() throws Exception {
		// the serial executor runs tasks in order: once this one ran, the dispatched task did
		FutureTask<Void> done = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void asyncWritesAreSeenOnceTheTaskRan() throws Exception {
		call("INSERT_DATA_ASYNC", "t", "", row("1", "a"));
		awaitAsync();
		call("UPDATE_WITH_CONDITION_ASYNC", "t", "WHERE id = '1'", new JSONObject().put("name", "b"));
		awaitAsync();
		assertEquals("b", names());
		call("DROP_ALL_TABLE_ASYNC", "t", "", "");
		awaitAsync();
		assertEquals(false, call("CHECK_TABLE_EXIST_OR_NOT", "t", "", ""));
	}

	@Test
	public void multipleTablesAndDrops() throws Exception {
		call("EXECUTE_SQL_QUERY", "u", "CREATE TABLE u (k TEXT PRIMARY KEY)", "");
		JSONObject tables = new JSONObject().put("t", new JSONArray().put(row("1", "a"))).put("u", new JSONArray().put(new JSONObject().put("k", "q")));
		// The data is one object that maps each table name to its rows. Despite the _ASYNC name,
		// the rows are read back as soon as the call returns true, with no wait on the executor.
		assertEquals(true, call("INSERT_MULTIPLE_TABLE_DATA_ASYNC", "", "", new JSONArray().put(tables)));
		assertEquals("a", names());
		assertEquals(1, Database.getCount("u", ""));
		call("DROP_TABLE", "u", "", "");
		assertFalse(Database.checkExistingTables("u"));
		assertTrue(Database.checkExistingTables("t"));
		call("DROP_ALL_TABLE", "", "", "");
		assertFalse(Database.checkExistingTables("t"));
	}

	@Test
	public void errorPaths() throws Exception {
		// An unknown method and a request with no methodName both answer null rather than
		// throwing.
		assertNull(call("NO_SUCH_METHOD", "t", "", ""));
		assertNull(DatabaseDispatcher.dispatch(new JSONObject().put("tableName", "t")));
		assertEquals(0, ((JSONArray) call("READ_RECORDS", "missing", "", "")).length());
		// Reading a missing table yields an empty array, while inserting into one returns -1 as a
		// long.
		assertEquals(-1L, call("INSERT", "missing", "", new JSONArray().put(row("1", "a"))));
		// a row that does not fit keeps none of the batch
		assertEquals(-1L, call("INSERT", "t", "", new JSONArray().put(row("1", "a")).put(new JSONObject().put("bad", 1))));
		assertEquals(0, Database.getCount("t", ""));
	}
}
