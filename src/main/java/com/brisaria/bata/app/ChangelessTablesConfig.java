package com.brisaria.bata.app;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangelessTablesConfig {

	static JSONObject config = new JSONObject();
	static {
		String str = AppParams.getProperty("CHANGELESS_TABLES");
		if(str!=null && !str.isEmpty()){
			try {
				config = new JSONObject(str);
			} catch (JSONException e) {
				config = null;
			}
		}
	}

}
