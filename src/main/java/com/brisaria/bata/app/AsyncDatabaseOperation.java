/*
 * Runs one database write described by a JSON payload off the calling thread. The constructor
 * keeps the payload, and execute2 starts an AsyncTask whose background step calls processPayload.
 * processPayload reads methodName, tableName, condition and data and routes them to Database. The
 * caller gets no result or completion signal, since onPostExecute does nothing.
 */
package com.brisaria.bata.app;

import android.os.AsyncTask;

import com.brisaria.bata.db.Database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncDatabaseOperation {

	Logger logger = LoggerFactory.getLogger(AsyncDatabaseOperation.class);
	enum AsyncMethod {
		INSERT_DATA_ASYNC, UPDATE_WITH_CONDITION_ASYNC,DROP_ALL_TABLE_ASYNC;
	}

	private Object payload;

	public AsyncDatabaseOperation(Object payload) {
		System.out.println("SqliteAsyncInsert");
		this.payload = payload;
	}

	public void execute2() {
		AsyncDatabaseOperation dbAsync = this;
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					dbAsync.processPayload();
		        } catch (Exception e) {
		        	logger.error("Exception : ",e);
		        }
				return null;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Void v) {

			}

		}.execute(null, null, null);
	}

	/**
	 * All four keys must be present, because JSONObject.get throws on a missing key, even for
	 * DROP_ALL_TABLE_ASYNC, which uses neither condition nor data. A JSONException is logged here,
	 * while an unknown method name or a payload that is not a JSONObject escapes to the catch in
	 * execute2.
	 */
	@SuppressWarnings("unchecked")
	public void processPayload() {
		try {
			JSONObject json = (JSONObject) payload;
			String methodName = json.getString("methodName");
			String tableName = json.getString("tableName");
			Object condition = json.get("condition");
			Object data = json.get("data");
			System.out.println("#########################################################");
			System.out.println("tableName === "+tableName);
			System.out.println("#########################################################");
			AsyncMethod method = AsyncMethod.valueOf(methodName);
			switch (method) {
			case INSERT_DATA_ASYNC:
				JSONArray insertOrUpdates = new JSONArray();
				// An array is passed as is, and a single object is wrapped into a one-element
				// array; any other data value leaves the array empty.
				if (data instanceof JSONArray) {
					insertOrUpdates = (JSONArray) data;
				} else if (data instanceof JSONObject) {
					insertOrUpdates.put(data);
				}
				Database.insertOrUpdate(tableName,insertOrUpdates);
				break;
			case UPDATE_WITH_CONDITION_ASYNC:
				Database.updateWithCondition(tableName, data, (String) condition);
				break;
			case DROP_ALL_TABLE_ASYNC:
				Database.dropAllTable();
				break;
			}
		} catch (JSONException e) {
			logger.error("Exception : ",e);
		}
	}



}
