/*
 * Parses the CHANGELESS_TABLES property as JSON once, when the class loads, and exposes its role
 * entry.
 */
package com.brisaria.bata.app;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangelessTablesConfig {

	static JSONObject config = new JSONObject();
	static {
		String str = AppConfig.getProperty("CHANGELESS_TABLES");
		if(str!=null && !str.isEmpty()){
			try {
				config = new JSONObject(str);
			} catch (JSONException e) {
				config = null;
			}
		}
	}

	// The role loaded from the config; empty when none is set.
	public static String role = config.optString("role", "");

}
