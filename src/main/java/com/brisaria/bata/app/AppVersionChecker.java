/*
 * Detects that the installed app version differs from the one recorded on the previous run and,
 * when it does, sets a DropTables flag and rebuilds the AppsJobs table to the current schema while
 * keeping its rows. checkAppVersion is the entry point. It compares versionName from the package
 * manager with LOGGED_APP_VERSION in the private APP_DETAILS preferences, then stores the current
 * version.
 */
package com.brisaria.bata.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brisaria.bata.db.Database;
import com.brisaria.bata.db.SQLiteTableSchema;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppVersionChecker {
	
	private static Logger logger = LoggerFactory.getLogger(AppVersionChecker.class);
	
	/**
	 * Cached on first use from the first context passed in; later calls reuse it.
	 */
	private SharedPreferences preferences = null;

	public void checkAppVersion(Context context) {
		if(preferences == null){
			preferences = context.getSharedPreferences("APP_DETAILS", Context.MODE_PRIVATE);
		}
		String prevAppVersion = preferences.getString("LOGGED_APP_VERSION", null);
		PackageInfo pInfo;
		String appVersion =null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logger.error("Exception : ",e);
		}
		if(appVersion != null){
			SharedPreferences.Editor appConfigEditor = preferences.edit();
			// On a first install prevAppVersion is null, so only the version is stored. For
			// example, a stored "1.2" with "1.3" installed sets DropTables, rebuilds the table and
			// then stores "1.3".
			if(prevAppVersion != null){
				if(!appVersion.equals(prevAppVersion)){
					appConfigEditor.putString("DropTables", "true");
					recreateAppsJobsTable();
				}
			}
			appConfigEditor.putString("LOGGED_APP_VERSION", appVersion);
			// commit writes synchronously, so the stored version is on disk before the method
			// returns.
			appConfigEditor.commit();
		}
		
	}
	
	public void recreateAppsJobsTable() {
		try {
			
		    String appTablename = "AppsJobs";
		    logger.info("=====" + appTablename + " : Recreating --> "); 
		    
		    //Rename the current table and create a new one, all in one transaction: a failed step undoes the others.
		    Database.execSQL("BEGIN");
		    // The old table is renamed first so that the schema's create statement can take the
		    // original name.
		    Database.execSQL("ALTER TABLE " + appTablename + " RENAME TO " + appTablename + "_OLD");
		    logger.info("=====" + appTablename + " : Table altered to OLD --> "); 
		    SQLiteTableSchema sqLiteTableSchema = new SQLiteTableSchema();
		    // The create statement is the "query" entry for AppsJobs in SQLiteTableSchema's JSON.
		    String createCollCmd = (sqLiteTableSchema.tableSchema().getJSONObject(appTablename).getString("query"));
			Database.execSQL(createCollCmd);
			
			// Yields the old column list as one comma-joined string, for example "id,url,status".
			// Copying only those columns lets columns new in the schema take their defaults. An
			// old column that the new schema lacks makes the INSERT fail, which rolls everything
			// back.
			JSONArray columnArray = Database.executeRawQuery("select group_concat(name,',') as cols from pragma_table_info('" + appTablename + "_OLD" + "')");
		    String oldColumns = (columnArray.getJSONObject(0).getString("cols"));
		    
		    //Move the old data into newly created table and drop the old table
		    String insertQuery="INSERT INTO "+ appTablename + "(" + oldColumns + ")" + " SELECT "
		            + oldColumns + " FROM " + appTablename + "_OLD" +";";
		    Database.execSQL(insertQuery);
		    
		    String dropTableSql = "DROP TABLE IF EXISTS " + appTablename + "_OLD" + ";";
		    Database.execSQL(dropTableSql);
		    Database.execSQL("COMMIT");
		    logger.info("=====" + appTablename + " : Recreating ends--> "); 	    
		} catch (Exception e) {
		    logger.error("=====AppsJobs Schema check(Exception) -- ", e);
		    // Undoes the rename and create, so the table is left as it was before the call.
		    Database.execSQL("ROLLBACK");
		}
    }


}
