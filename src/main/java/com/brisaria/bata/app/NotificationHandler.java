/*
 * Turns a JSON push notification into the local page URL the app should open, choosing it by
 * category and feature. When the SAVE_ACTION property is "true", it also records the view by
 * queuing an upload job. buildEntryUrl parses the notification, calls saveAction, picks the URL
 * and, for categories outside the first fixed set, stores it in the EntryURLData preferences.
 * saveAction builds the upload parameter object and passes it to JobQueue.enqueue.
 */
package com.brisaria.bata.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandler {

	/**
	 * Returns null, after printing the error, on bad JSON, a missing category or payload, or any
	 * exception from saveAction. saveAction runs before a URL is picked, so a notification without
	 * recipi gives null.
	 */
	public String buildEntryUrl(String notificationString) {
		String result = null;
		try {
			JSONObject jsonNotification = new JSONObject(notificationString);
			
			if (AppConfig.getProperty("SAVE_ACTION") != null && AppConfig.getProperty("SAVE_ACTION").equals("true")) {
				saveAction(jsonNotification);
			}
			
			if (jsonNotification.has("otherTypeNotify")) {
				jsonNotification.getString("otherTypeNotify");
			}
			
			// Spaces become '+' for use in the fragment; for example, "Low Stock" becomes
			// "Low+Stock". The branches below compare the raw category.
			String category = jsonNotification.get("category").toString().replaceAll(" ", "+");
			// These five categories map to fixed pages and return without storing ENTRY_URL.
			if (jsonNotification.get("category").toString().equals("Store Out")) {
				result = "file:///android_asset/www/index.html" + "#SelectStore#" + URLEncoder.encode(jsonNotification.get("payload").toString());
			} else if (jsonNotification.get("category").toString().equals("PJPChange")) {
				// The payload and the category are joined first and then encoded as one string.
				result = "file:///android_asset/www/" + "SelectStore.html" + "#" + URLEncoder.encode(jsonNotification.get("payload").toString() + jsonNotification.get("category").toString());
			} else if (jsonNotification.get("category").toString().equals("Allocated")) {
				result = "file:///android_asset/www/" + "Northwind" + "/OrderInvoiceStatus.html#" + URLEncoder.encode(jsonNotification.get("category").toString());
			} else if (jsonNotification.get("category").toString().equals("Sukam_Edited")) {
				result = "file:///android_asset/www/" + "Fabrikam" + "/OrderInvoiceStatus.html#" + URLEncoder.encode(jsonNotification.get("category").toString());
			} else if (jsonNotification.get("category").toString().equals("DataChange")) {
				result = "file:///android_asset/www/" + AppSettings.clientName + "/index.html#" + URLEncoder.encode(jsonNotification.get("category").toString());
			} else {
				// A feature key takes priority over every category checked after it.
				if (jsonNotification.has("feature")) {
					if(jsonNotification.get("feature").equals("sellina")){
						// In this feature branch the payload and subcategory are added without URL
						// encoding.
						if (jsonNotification.has("subcategory")) {
							result = AppSettings.entryPage + "#" + "openFeature" + "#" + jsonNotification.get("feature").toString() 
									+ "#Sellina-Notification#true#notification#" + jsonNotification.get("payload").toString() 
									+ "#sendQuestion#" + "showQuestion#"+ jsonNotification.get("subcategory").toString() ;
						} else {
							result = AppSettings.entryPage + "#" + "openFeature" + "#" + jsonNotification.get("feature").toString() 
									+ "#Sellina-Notification#true#notification#" + jsonNotification.get("payload").toString()
									+ "#sendQuestion#" + "loginsellinausermob";
						}
					}else if ("".equals(jsonNotification.optString("otherKeys"))) {
						result = AppSettings.entryPage + "#" + "openFeature" + "#" + jsonNotification.get("feature").toString() 
								+ "#" + category+ "#true#notification#" 
								+ URLEncoder.encode(jsonNotification.optString("payload"));
					} else {
						result = AppSettings.entryPage + "#" + "openFeature" + "#" + jsonNotification.get("feature").toString() 
								+ "#" + category + "#true#notification#" 
								+ URLEncoder.encode(jsonNotification.optString("payload")) + "#otherKeys#" 
								+ URLEncoder.encode(jsonNotification.optString("otherKeys"));
					}
				}
				
				else if (jsonNotification.get("category").toString().equals("OrderStatus")) {
					// Both ordNo and userName must be present, or get throws and the method
					// returns null.
					result = "file:///android_asset/www/index.html" + "#OrderStatus#" + URLEncoder.encode(jsonNotification.get("ordNo").toString()) + "#" + URLEncoder.encode(jsonNotification.get("userName").toString());
				} else if (jsonNotification.get("category").toString().equals("OrderTracking")) {
					result = "file:///android_asset/www/index.html" + "#openFeature" + "#orderTracking#true#" + "orderTracking";
				} else if (jsonNotification.get("category").toString().equals("Opinion")) {
					result = "file:///android_asset/www/index.html" + "#openFeature" + "#Opinion#true#" + "Opinion";
				} 
				else if (jsonNotification.get("category").toString().equals("None")) {
					result = "file:///android_asset/www/index.html";
				} else {
					// The fallback for unlisted categories; for example, "Low Stock" gives
					// entryPage + "#Low+Stock#true#notification".
					result = AppSettings.entryPage + "#" + category + "#true#" + "notification";
				}
				
				Context appContext = ApplicateApp.getAppContext();
				// Only the branches below the fixed five reach this point; commit writes the URL
				// synchronously.
				SharedPreferences customSharedPreference = appContext.getSharedPreferences("EntryURLData", Context.MODE_PRIVATE);
				SharedPreferences.Editor myEditor = customSharedPreference.edit();
				myEditor.putString("ENTRY_URL", result);
				myEditor.commit();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Copies the notification and adds actionId, the userName taken from recipi (getString throws
	 * if recipi is missing) and actionTime in milliseconds. It then wraps the copy as
	 * details.objects[0].data inside the upload parameters.
	 */
	public void saveAction(JSONObject message) throws JSONException {
		JSONObject obj = new JSONObject(message.toString());
		obj.put("actionId", "notificationView");
		obj.put("userName", message.getString("recipi"));
		obj.put("actionTime", new Date().getTime());
		JSONObject archiveParams = new JSONObject();
		JSONObject dataObject = new JSONObject().put("data", obj);

		JSONObject sample = new JSONObject().put("objects",
				new JSONArray().put(dataObject));
		archiveParams.put("details", sample);
		
		String url = "";
		// A non-empty ALTSERVERURL takes the place of SERVER_URL.
		if(AppConfig.getProperty("ALTSERVERURL")==null || 
				AppConfig.getProperty("ALTSERVERURL").equals("")){
			url = AppConfig.getProperty("SERVER_URL");
		}
		else{
			url = AppConfig.getProperty("ALTSERVERURL");
		}
		
		String clientlob = AppConfig.getProperty("CLIENT_LOB");
		
		String tempTargetUrl = url	+ "/bulkdataRS?operationName=saveAction&key=ActionPersist&isStageWise="
				+ "true&lob=" + (clientlob != null ? clientlob : "");
		archiveParams.put("targetUrl",	tempTargetUrl);
		
		archiveParams.put("postParametrName", "SimpleUpload");
		archiveParams.put("imageURIAttribute", JSONObject.NULL);
		
		archiveParams.put("date", new Date());
		archiveParams.put("isEditalbeNode", true);
		archiveParams.put("currDate", new Date());
		archiveParams.put("uploadChoice","Send");
		archiveParams.put("nodeID", JSONObject.NULL);
		
		archiveParams.put("userName", message.getString("recipi"));
		archiveParams.put("categoryName", "userAction");
		archiveParams.put("logCategory", "userAction");
		archiveParams.put("methodName", "serializeData");

		archiveParams.put("pKey", "N/A");
		archiveParams.put("fKey", "N/A");
		
		
		// Starts as the text "null", so the else branch below always replaces it with the current
		// time in milliseconds.
		String postReqID = JSONObject.NULL.toString();

		String dataStr = message.toString();
		// With request ids enabled and an objects array present, the id is the first key of
		// objects[0].data. For example, {"objects":[{"data":{"R17":{}}}]} gives "R17".
		if (!AppSettings.reqIdIgnore && message.has("objects")) {
			JSONObject json = new JSONObject(dataStr);
			JSONArray jsonArr = json.getJSONArray("objects");
			JSONObject payload = jsonArr.getJSONObject(0);
			JSONObject jsondata = payload.getJSONObject("data");
			JSONArray jsonArr2 = jsondata.names();
			postReqID = jsonArr2.getString(0);
		} else {
			if(postReqID == null || postReqID.equals("") || postReqID.equals("null")) {
				postReqID = System.currentTimeMillis() + "";
			}
		}
		archiveParams.put("postReqID", postReqID);

		archiveParams.put("postStatus", "Pending");
		archiveParams.put("postReason", "N/A");
		archiveParams.put("postBlobUpload", "N/A");
		archiveParams.put("postBlobUploadURL", "N/A");
		
		if ( !archiveParams.getString("fKey").equals("N/A") ){
			DataInventoryXML.checkPkeystatus(archiveParams.getString("fKey"));
		}
		
		// The job is queued for upload later; this method sends nothing itself.
		JobQueue.enqueue(archiveParams);
	}
}
