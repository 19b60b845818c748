/*
 * Bridges calls from the Cordova JavaScript layer to native Android work. `execute` matches the
 * action string against a long if/else chain, and each branch sends its reply through
 * `callbackContext`. Depending on the branch, the work is queuing jobs on `JobQueue`, adding
 * downloads to `DownloadQueue`, reading or rewriting `Database` tables, querying Android system
 * services, or opening system settings screens. State is shared through this instance's fields and
 * through static fields on `AppSettings`, `CommonUtilities` and `DownloadService`. After the
 * chain, a separate block handles only the "user" action. Actions not matched by any branch return
 * true without any reply.
 */
package com.brisaria.bata.app;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.brisaria.bata.db.Database;
import com.brisaria.bata.db.SQLiteTableSchema;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the current registration id, the registrar and the lazily opened preferences between calls
 * to `execute`, so one instance serves every action.
 */
public class GCMPlugin extends CordovaPlugin {

    /**
     * Many branches reply with `successStatus` even when the message text reports a failure
     * ("failure", "0", "null"), so callers must read the message as well as the status.
     */
    PluginResult.Status successStatus = Status.OK ;
    PluginResult.Status errorStatus = Status.ERROR ;

    /**
     * Copied from `AppSettings` when the instance is created and used only by
     * `getRegisterationId`; `getdeviceID` reads `AppSettings.senderId` directly instead.
     */
    String senderId = AppSettings.senderId;
    /**
     * Starts empty and is overwritten by the registration listener each time it reports an id.
     */
    String regId = "";

	static {
		new JSONArray();
	}

	public GCMPlugin() {
		new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Extract data included in the Intent
				String message = intent.getExtras().getString("message");
			}
		};
	}

	/**
	 * Replaced with a new registrar on every `getRegisterationId` call.
	 */
	private GcmRegistrar gcmRegistrar;


	/**
	 * Static and independent of plugin state. A JSON object string is kept and enriched. Any other
	 * string is wrapped with payload, id, contentType and sender, and `category` and `time` are
	 * then added to both kinds. Example: from "X", data "hello", contentType "text" gives payload
	 * "hello", a millisecond id, contentType "text", sender "X", category "text", and time. JSON
	 * input gets no `id` or `contentType` field.
	 */
	public static JSONObject buildPayload(String from, String data, String contentType) {
		JSONObject obj = null;
		
		try {
			// Any parse failure, including a JSON array string or null data, leaves `obj` null,
			// and that selects the wrapping path below.
			obj = new JSONObject(data);
		} catch (Exception e){
			
		}
		
		try {
			
			if(obj == null) {
				//Only String Data Available 
				obj = new JSONObject();
				obj.put("payload", data);
				obj.put("id", System.currentTimeMillis());
				obj.put("contentType", contentType);
				obj.put("sender", from);
			}
			
			
			// Written on both paths, so `category` always mirrors the `contentType` argument.
			obj.put("category", contentType);
			
			// A "from" field inside JSON data overrides the sender, so {"from":"A"} yields sender
			// "A" whatever `from` was passed.
			if(obj != null && obj.has("from"))
				obj.put("sender", obj.get("from"));
				
			if(obj != null && obj.has("url"))
				obj.put("url", obj.get("url"));
			
			// Uses `Date.toString`, so the value is text in the device's default time zone, not a
			// timestamp number.
			obj.put("time", new Date().toString());
			
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null when any put fails, so callers must handle a null payload.
			return null;
		}
	}
	
	/**
	 * Tries the market: scheme first. The https store page is used only if no installed app
	 * accepts that scheme, which shows up as `ActivityNotFoundException`.
	 */
	public void openAppStore() {
		Intent rateIntent ;
		String appName = AppSettings.packageName;
		rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
		Intent rateIntent2 = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + appName));
		// `FLAG_ACTIVITY_NEW_TASK` is required because both intents start from the application
		// context, not from the activity.
		rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		rateIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			cordova.getActivity().getApplicationContext().startActivity(rateIntent);
		} catch (ActivityNotFoundException e) {
			cordova.getActivity().getApplicationContext().startActivity(rateIntent2);
		}
		
	}
	
	public void openLocationSettings() {
		// Same new-task requirement as the store intents, since it also starts from the
		// application context.
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cordova.getActivity().getApplicationContext().startActivity(settingsIntent);
	}
		

	/**
	 * Opened on first use by the "AppUpdate" branch and reused after that.
	 */
	SharedPreferences appDetailsPrefs = null;

	/**
	 * Builds one entry per permission returned by `ApplicateProject`, each with `type`
	 * "permission", `value` as the full name and `name` as the text after the last dot. Example:
	 * "android.permission.CAMERA" gives name "CAMERA". A name without a dot gives index -1+1=0, so
	 * the whole string. An exception is logged and the entries built so far are still returned.
	 */
	private JSONArray getPermissionsJson(Context context) {
		JSONArray jsonArray = new JSONArray();
		try {

			List<PermissionInfo> permissionList = ApplicateProject.getDangerousPermissions(context);
			int i = 0;
			for (PermissionInfo info : permissionList) {
				JSONObject jsonObj = new JSONObject();
				String perStr = info.name;
				String permission = perStr.substring(perStr.lastIndexOf(".") + 1);
				jsonObj.put("type", "permission");
				jsonObj.put("value", perStr);
				jsonObj.put("name", permission);

				// Index `i` rises by one per entry, so this is the same as appending in list
				// order.
				jsonArray.put(i, jsonObj);
				i++;
			}
		}catch(Exception e){
			logger.error("Exception :",e);
		}

		return jsonArray;
	}

	/**
	 * Used by the permission listing and the registration listener; field initializers run before
	 * the constructor body, so it is set before any method call.
	 */
	Logger logger = LoggerFactory.getLogger(GCMPlugin.class);

	/**
	 * Returns false only for the "user" action when no network is available; every other path
	 * returns true, even when an exception stopped the reply.
	 */
	@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

		// Positional arguments fill `columnNames` in order, and any missing position becomes
		// "N/A". Example: three args fill details, targetUrl and imageURIAttribute, and the rest
		// are "N/A". If `args` is empty, `args.get(0)` below throws and no reply is sent.
		if(action.equalsIgnoreCase("saveInventoryXML")){
			try{

				JSONObject obj = new JSONObject();
				String[] columnNames = new String[] {"details", "targetUrl", "imageURIAttribute",
								"userName", "date", "categoryName", "postParametrName",
								"isEditalbeNode", "currDate", "uploadChoice","nodeID", "logCategory",
								"pKey", "fKey","interServerEnable", "interServerURL","clientLob", "online"};


				for(int i=0; i<columnNames.length; i++){
					obj.put(columnNames[i], args.optString(i, "N/A"));
				}
				// Index 7 is "isEditalbeNode", always forced to boolean false whatever the caller
				// passed.
				obj.put(columnNames[7], false);
				obj.put("methodName", "serializeData");

				// Comes from argument position 10. Empty, "null" and "N/A" all fall back to the
				// current millisecond time, so every record gets a request id.
				String requestId = obj.getString("nodeID");
				// The raw first argument, which is the same value stored under "details".
				String d = args.get(0).toString();

				if(requestId == null || requestId.equals("") || requestId.equals("null") || requestId.equals("N/A")) {
					requestId = System.currentTimeMillis() + "";
				}

				obj.put("postReqID", requestId);
				obj.put("reqId", requestId);
				obj.put("data", d);
				obj.put("postStatus", "Pending");
				obj.put("status", "Pending");
				obj.put("postReason", "N/A");
				obj.put("postBlobUpload", "N/A");
				obj.put("postBlobUploadURL", "N/A");
				obj.put("blopUpload", "N/A");
				// A fresh random UUID per call, so resubmitting the same data creates a distinct
				// reference.
				obj.put("referenceId", UUID.randomUUID()+"");
				// Checked once and reused, so the engage flags and the immediate post agree even
				// if connectivity changes in between.
				boolean isNetworkAvailable = isNetworkAvailable();
				if(isNetworkAvailable){
					obj.put("engageStatus", "Y");
					obj.put("engagedAt", System.currentTimeMillis()+"");
				}

				// Enqueued before the optional post, so the record is queued whether or not the
				// device is online.
				JobQueue.enqueue(obj);
				if(isNetworkAvailable){
					DataInventoryXML.DataInventoryModel objDIM = new DataInventoryXML().getDIM(obj);
                    PostHelper helper = new PostHelper();
					helper.postAsync(objDIM);
				}
				callbackContext.sendPluginResult(new PluginResult(Status.OK));

			} catch(Exception e){
				e.printStackTrace();
			}
		}
		else if (action.equalsIgnoreCase("getRegisterationId")) {
			try {
				gcmRegistrar = new GcmRegistrar(cordova.getActivity(), senderId);
				gcmRegistrar.register(new GcmRegistrar.RegistrationListener() {
					@Override
					public void onRegistered(final String gcmRegId, boolean isNewRegistration) {
						GCMPlugin.this.regId = gcmRegId;
						logger.info("GCM Registration Successfully Done.. " + gcmRegId + " and isNewRegistration "+isNewRegistration);
						// success callback
						if (!gcmRegId.isEmpty()) {
							if (isNetworkAvailable()) {
                                ServerUtilities.runAsync(gcmRegId) ;
							}
						}
					}

				});

				PluginResult r = new PluginResult(Status.OK, regId);
				callbackContext.sendPluginResult(r);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(action.equalsIgnoreCase("deleteLogs")){
			// Reads the id list from argument position 1, not 0, and queues a
			// "deleteSelectedNodes" job; the reply does not wait for the job.
			try{

				JSONObject obj = new JSONObject();
				obj.put("methodName", "deleteSelectedNodes");
				obj.put("reqIdList", args.get(1).toString());

				JobQueue.enqueue(obj);
				PluginResult r = new PluginResult(Status.OK);
				callbackContext.sendPluginResult(r);

			} catch(Exception e){
				e.printStackTrace();
			}
		}
		else if (action.equalsIgnoreCase("download")) {
			// Arguments are ordered file name, URL, directory. The URL is stored as the blob key,
			// and an equal request already queued is not added twice.
			try {
				
				String fileUrl = args.getString(1);
				final String directory = args.getString(2);
				String fileName = args.getString(0);

				DownloadRequest downloadRequest = new DownloadRequest();
				downloadRequest.setFileName(fileName);
				downloadRequest.setDirectory(directory);
				downloadRequest.setBlobKey(fileUrl);
				boolean isContains = DownloadQueue.contains(downloadRequest);
				if(!isContains) {
					DownloadQueue.add(downloadRequest);
				}
				
				// The path is plain concatenation, so the directory must end with a separator:
				// "/sdcard/a/" + "x.jpg" gives "/sdcard/a/x.jpg".
				PluginResult r = new PluginResult(Status.OK, directory+fileName);
				callbackContext.sendPluginResult(r);

			} catch (Exception e) {
				e.printStackTrace();
			}
		
			return true;
		}else if(action.equalsIgnoreCase("removeCorruptedImage")){
			
			try {
			String blobKey = args.getString(0);
			String fileNme = args.getString(1);
			String dirPath = args.getString(2);
			String fileType = args.getString(3);
			
			try{
			File dir = new File(dirPath);
			// For "/sdcard/app/img/x.jpg" this gives "/sdcard/app/img". A path with no parent part
			// returns null, and null becomes the request's directory.
			dirPath = dir.getParent();
			}catch(Exception e){
				e.printStackTrace();
			}
			DownloadRequest downloadRequest = new DownloadRequest();
			downloadRequest.setFileName(fileNme);
			downloadRequest.setDirectory(dirPath);
			downloadRequest.setBlobKey(blobKey);
			downloadRequest.setFileType(fileType);
			boolean isContains = DownloadQueue.contains(downloadRequest);
			if(!isContains) {
				DownloadQueue.add(downloadRequest);
			}
			
			PluginResult r = new PluginResult(Status.OK, "SUCCESS");
			callbackContext.sendPluginResult(r);
		    } catch(Exception e){
				e.printStackTrace();
			}
			
			return true;
			
		}
		else if (action.equalsIgnoreCase("autoDeleteFiles")) {
				try{
				JSONArray arr = args.getJSONArray(0);
				for(int i=0;i<arr.length();i++){
					String path = arr.get(i).toString();
					if(path.contains("file://")){
						path = path.replace("file://", "");
					}
					File delFile = new File(path);
					if(delFile.exists()){
						delFile.delete();
					}
				}
				
				// Once the loop finishes, "success" is replied whatever each delete returned;
				// failures reply "failure", also with OK status.
				PluginResult r = new PluginResult(successStatus, "success");
        	    callbackContext.sendPluginResult(r);
				}catch(JSONException e){
					e.printStackTrace();
					PluginResult r = new PluginResult(successStatus, "failure");
        	    callbackContext.sendPluginResult(r);
				}catch(Exception e){
					e.printStackTrace();
					PluginResult r = new PluginResult(successStatus, "failure");
        	    callbackContext.sendPluginResult(r);
				}
			
        }else if (action.equalsIgnoreCase("size")) {
				try{
				String tmpFilePath = args.getString(0);
				String filePath = "";
				if(tmpFilePath.contains("file://")){
					filePath = tmpFilePath.replace("file://","");
				}else{
					filePath = tmpFilePath;
				}
				long length =0;
				File file = new File(filePath);
				if(file.exists()){
				 length = file.length();
				}
				
				PluginResult r = new PluginResult(successStatus, length+"");
        	    callbackContext.sendPluginResult(r);
				}catch(Exception e){
					e.printStackTrace();
			 PluginResult r = new PluginResult(successStatus, "0");
        	 callbackContext.sendPluginResult(r);
				}
			
        }else if(action.equalsIgnoreCase("check")){
			try {
				String url = args.getString(0);				
				
				// Replies the result of `DownloadService.isNotDownloading` as the text "true" or
				// "false".
				PluginResult r = new PluginResult(Status.OK, DownloadService.isNotDownloading(url)+"");
				callbackContext.sendPluginResult(r);
			} catch(Exception e){
				e.printStackTrace();
			}
			
			return true;
		}else if(action.equalsIgnoreCase("checkongoingdownload")){
			try {
				String parm = args.getString(0);
				JSONObject jsonObj = new JSONObject(parm);
				String file = jsonObj.getString("path");
				if(file.contains("file://")){
					file = file.replace("file://","");
				}
				File fileItem = new File(file);
				jsonObj.put("currSize",fileItem.length());
				jsonObj.put("path",file);
								
				PluginResult r = new PluginResult(successStatus, jsonObj.toString());
        	    callbackContext.sendPluginResult(r);
			} catch(Exception e){
				e.printStackTrace();
			PluginResult r = new PluginResult(successStatus, "null");
        	callbackContext.sendPluginResult(r);
			}
			
		}
		else if (action.equalsIgnoreCase("queuesize")) {
			try {
				// Reports how many URLs `DownloadService.activeUrls` currently holds, as a string.
				PluginResult r = new PluginResult(Status.OK, DownloadService.activeUrls.size() + "");
				callbackContext.sendPluginResult(r);
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			return true;
		}else if(action.equalsIgnoreCase("deleteNotificationFile")){
			// Arguments are file name, identifier and data directory, deleted at external storage
			// root/directory/fileName/identifier. No reply is sent on any path.
			try{
				String fileName = args.getString(0);				
				String identifier = args.getString(1);				
				String dataDirectory = args.getString(2);
				String dataPath = Environment.getExternalStorageDirectory().getPath()+"/" + dataDirectory
						+ "/" + fileName + "/" + identifier;
				try {
					File file = new File(dataPath);
					if(file.exists()){
					  file.delete();
					}
					
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		else if (action.equals("notificationXml")) {
            try {
				String xml = args.getString(0);
                DownloadService.saveNotificationConfig(xml);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		else if(action.equalsIgnoreCase("getNotfFilePath")){
			try{
				// Replies the external storage root with a trailing slash.
				String dataPath = Environment.getExternalStorageDirectory().getPath()+"/";				
				if(dataPath != null){
				  PluginResult r = new PluginResult(successStatus,  dataPath+"");
				  callbackContext.sendPluginResult(r);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		else if (action.equalsIgnoreCase("messages")) {
			// no action for messages
		}

		else if (action.equals("isGPSEnabled")) {
			// `networkEnabled` starts true, so a device with no GPS provider at all replies OK.
			// Only an enabled-check returning false, or an exception, replies ERROR. The status
			// alone carries the answer.
			LocationManager lm = (LocationManager)cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
			boolean networkEnabled = true;
			try{
				if(lm.getAllProviders().contains(LocationManager.GPS_PROVIDER))
				    networkEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}catch(Exception e){
				e.printStackTrace();
				networkEnabled = false;
			}

			PluginResult success = new PluginResult(Status.OK);
			PluginResult failure = new PluginResult(PluginResult.Status.ERROR);
			callbackContext.sendPluginResult(networkEnabled ? success : failure);
		}
		else if (action.equals("redirectToSettings")) {
            openLocationSettings();
        }
		else if (action.equals("Status")) {
			// Replies "GPS" only when the GPS provider exists and is enabled, otherwise "NETWORK",
			// both with OK status.
			LocationManager locationManager = (LocationManager)cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
			boolean isGPS = false;
			try{
			isGPS = locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}catch(Exception e){
				e.printStackTrace();
				isGPS = false;
			}
			if(isGPS){
				PluginResult r = new PluginResult(successStatus, "GPS");
        	    callbackContext.sendPluginResult(r);
			}else{
				PluginResult r = new PluginResult(successStatus, "NETWORK");
        	    callbackContext.sendPluginResult(r);
			}
		}
		else if (action.equalsIgnoreCase("getdeviceID")) {
            // The reply serializes `deviceInfo` as it stands when `register` returns. It contains
            // `regId` only if the listener has run by then, and the value is empty when the
            // registration was new.
            Status status = Status.OK;
            try {
                final JSONObject deviceInfo = new JSONObject();
                new GcmRegistrar(cordova.getActivity(), AppSettings.senderId).register(new GcmRegistrar.RegistrationListener() {
					@Override
					public void onRegistered(final String gcmRegId, boolean isNewRegistration) {
						if(!isNewRegistration){
							try{
							deviceInfo.put("regId", gcmRegId);
							}catch(JSONException e){
								e.printStackTrace();
							}
						}else{
							try{
							deviceInfo.put("regId", "");
							}catch(JSONException e){
								e.printStackTrace();
							}
						}
					}
				});

                PluginResult mPlugin = new PluginResult(status, deviceInfo.toString());
                callbackContext.sendPluginResult(mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (action.equalsIgnoreCase("getEncryptedData")) {
			try{
				// Replies the first argument encrypted by `Encryptor`. Failures send no reply.
				String data = args.getString(0);
				Encryptor encryptor = new Encryptor();

			    String encData = encryptor.encrypt(data);

			    PluginResult r = new PluginResult(successStatus, encData+"");
    		    callbackContext.sendPluginResult(r);
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		else if(action.equalsIgnoreCase("deleteFile")){

			try{
				JSONArray arr = args.getJSONArray(0);

				String rootPath = "";
				// A null `filesFolderName` selects the bare external storage root. Otherwise the
				// root is the app's Android/data folder plus that name. "getFilePath" builds the
				// same root and must stay in step.
				if(AppSettings.filesFolderName == null){
					rootPath = Environment.getExternalStorageDirectory().getPath()+"/";
				}else{
					rootPath = Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+ AppSettings.packageName +"/" + AppSettings.filesFolderName + "/";
				}

				for(int i=0;i<arr.length();i++){
					String path = arr.get(i).toString();
				 	String dataPath = rootPath + path;
					try {
						File file = new File(dataPath);
						if(file.exists()){
						  file.delete();
						}
					}catch(Exception e1){
						e1.printStackTrace();
					}				
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}else if(action.equalsIgnoreCase("getFilePath")){
			try{
				String dataPath = "";
				if(AppSettings.filesFolderName == null){
			     dataPath = Environment.getExternalStorageDirectory().getPath()+"/";
			}else{
			    dataPath = Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+ AppSettings.packageName +"/" + AppSettings.filesFolderName + "/";
			}
				if(dataPath != null){
				  PluginResult r = new PluginResult(successStatus,  dataPath+"");
				  callbackContext.sendPluginResult(r);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}else if(action.equalsIgnoreCase("getdeviceDetails")){
			try{
				TelephonyManager telephonyManager = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				DeviceDetails deviceDetails = new DeviceDetails();
				// Replies whatever `DeviceDetails.getDeviceInfo` builds from the telephony
				// manager.
				String details = deviceDetails.getDeviceInfo(telephonyManager, cordova);

			    PluginResult r = new PluginResult(successStatus, details+"");
    		    callbackContext.sendPluginResult(r);
			} catch(Exception e){
				e.printStackTrace();
			}
		}else if(action.equalsIgnoreCase("dateSettingRedirect")){

			// Opens the system date settings from the application context, so the new-task flag is
			// required; no reply is sent.
			Intent timeSettingsIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
			timeSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cordova.getActivity().getApplicationContext().startActivity(timeSettingsIntent);

		}else if(action.equalsIgnoreCase("getRamDetails")){
			try{
				final ActivityManager activityManager = (ActivityManager) cordova.getActivity().getApplicationContext().getSystemService(cordova.getActivity().getApplicationContext().ACTIVITY_SERVICE);
				final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
				final Map<Integer, String> pidMap = new TreeMap<Integer, String>();
				for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos)
				{
					pidMap.put(Integer.valueOf(runningAppProcessInfo.pid), runningAppProcessInfo.processName);
				}

				Iterator<Integer> iter = pidMap.keySet().iterator();

				while (iter.hasNext())
				{
					final int pid = iter.next().intValue();
					final int[] pidArray = new int[1];
					pidArray[0] = pid;

					for (final Debug.MemoryInfo memoryInfo : activityManager.getProcessMemoryInfo(pidArray))
					{
						final String processName = pidMap.get(Integer.valueOf(pid));

						final String tag = String.format("** MEMINFO in pid %d [%s] **\n", Integer.valueOf(pid), processName);

						final int totalPrivateDirty = memoryInfo.getTotalPrivateDirty();
					
						final int totalPss = memoryInfo.getTotalPss();
						
						final int totalSharedDirty = memoryInfo.getTotalSharedDirty();
					
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}else if(action.equalsIgnoreCase("getGPS")){
			
			LocationManager mlocManager = (LocationManager)cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
			List<String> providers = mlocManager.getProviders(true);
			Location location = null;
			float currentMinAccuracy = 1000000;
			
			double latitude = 0.0;
			double longitude = 0.0;
			double accur = 0.0;
			double altitude = 0.0;
			
			for (Iterator<String> i = providers.iterator(); i.hasNext();) {
			    location = mlocManager.getLastKnownLocation(i.next());
			    if (location == null) continue;

			    float accuracy = location.getAccuracy();
			    if (currentMinAccuracy > accuracy) {
			        latitude = location.getLatitude();
			        longitude = location.getLongitude();
			        accur = location.getAccuracy();
			        altitude = location.getAltitude();
			        currentMinAccuracy = accuracy;
			    }
			}
			
			// Replies "lat~lng~accuracy~altitude". With no usable fix, every part stays "0.0".
			PluginResult r = new PluginResult(successStatus, latitude+"~"+longitude+"~"+accur+"~"+altitude);
			callbackContext.sendPluginResult(r);
				
		}else if (action.equalsIgnoreCase("saveOrsend")) {
			try{
				String jsonData = args.get(0).toString();
				
				JSONObject obj;
				// Extracts every double-quoted substring from the argument text. For ["101","102"]
				// it queues two jobs, each setting `uploadChoice` to "Send" on that request id. No
				// reply is sent.
				String[] arr = StringUtils.substringsBetween(jsonData, "\"", "\"");
				for(int i=0;i<arr.length;i++){
					obj = new JSONObject();
					obj.put("methodName", "changeAttributeValue");
					obj.put("reqID", arr[i]);
					obj.put("attributeName", "uploadChoice");
					obj.put("attributeValue", "Send");
					JobQueue.enqueue(obj);
				}
				
				
			} catch(JSONException e){
				e.printStackTrace();
			}
		}else if (action.equalsIgnoreCase("networkStrength")) {
        	try{
        		ConnectivityManager connec = (ConnectivityManager) cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                // Strength stays -1 unless the active network is connected and is Wi-Fi or mobile.
                boolean connected = false;
                int strength = -1;
                if (connec.getActiveNetworkInfo() != null &&
                		connec.getActiveNetworkInfo().isAvailable() &&
                		connec.getActiveNetworkInfo().isConnected()) {
                    connected = true;
                }
                if(connected){
                	if(connec.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI){
                	
                	WifiManager wm = (WifiManager) cordova.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE); 
                	
                	 if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) { 
                	        List<ScanResult> list = wm.getScanResults();

                	        for (ScanResult scanResult : list) {
                	            if (scanResult.BSSID.equals(wm.getConnectionInfo().getBSSID())) { 
                	                
                	           int level = WifiManager.calculateSignalLevel
                		       (wm.getConnectionInfo().getRssi(),scanResult.level);
                	           
                	           int percentage = (level*100) / scanResult.level;
                	           strength = percentage;

                	          }
                	        }
                	    } 
                	    
                	}else if(connec.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE){
                		  int dbm = -1;
                		  TelephonyManager telephonyManager1 = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

                		  if(telephonyManager1.getAllCellInfo() != null){
                		  // On mobile data the value is the dBm of the first cell reported by
                		  // `getAllCellInfo`.
                		  CellInfoGsm cellinfogsm = (CellInfoGsm)telephonyManager1.getAllCellInfo().get(0);
                		  CellSignalStrengthGsm cellSignalStrengthGsm = cellinfogsm.getCellSignalStrength();   
                		  dbm = cellSignalStrengthGsm.getDbm(); 
                		  }
                		  strength = dbm;
                		  // The listener removes itself on its first signal update. The reply
                		  // below is sent without waiting for it.
                		  telephonyManager1.listen(new PhoneStateListener(){
                		      @Override
                		      public void onSignalStrengthsChanged(SignalStrength signalStrength){
                		          int signalStrengthValue = signalStrength.getGsmSignalStrength();
                		          super.onSignalStrengthsChanged(signalStrength);
                		          telephonyManager1.listen(this, PhoneStateListener.LISTEN_NONE);
                		      }
                		  }
                		      ,PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
                		
                	}
                
                }
                callbackContext.sendPluginResult(new PluginResult(successStatus, strength+""));

        	}catch(Exception e){
        		e.printStackTrace();
        		// Only this action replies `errorStatus` with the exception message when it fails.
        		callbackContext.sendPluginResult(new PluginResult(errorStatus, e.getMessage()+""));
        	}
        } else if (action.equals("redirectToAppStore")) {
            openAppStore();
        }else if (action.equals("getAppPackageName")) {
        	String packageName = AppSettings.packageName;
        	PluginResult r = new PluginResult(Status.OK, packageName);
        	callbackContext.sendPluginResult(r);
        }
        else if (action.equals("checkNetworkStatus")) {

        	ConnectivityManager connec = (ConnectivityManager) cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean connected = false;
            // Requires the network to be both available and connected, which is stricter than
            // `isNetworkAvailable`, which also accepts a connection still being made.
            if (connec.getActiveNetworkInfo() != null &&
            		connec.getActiveNetworkInfo().isAvailable() &&
            		connec.getActiveNetworkInfo().isConnected()) {
                connected = true;
            }

            PluginResult r = new PluginResult(successStatus,connected+"");
    	    callbackContext.sendPluginResult(r);

        }else if (action.equals("latestUpdate")) {
			// Rows are read before the table is emptied, and the required flag is cleared;
			// reversing the order would always return an empty array.
			JSONArray result = Database.readRecords("latestUpdate", "");
			Database.delete("latestUpdate", "");
			AppSettings.latestUpdateRequired = false;
			PluginResult r = new PluginResult(successStatus, result);
			callbackContext.sendPluginResult(r);

		}else if (action.equals("latestUpdateRequired")) {
			// Replies the current `AppSettings.latestUpdateRequired` value as a boolean.
			PluginResult r = new PluginResult(successStatus, AppSettings.latestUpdateRequired);
			callbackContext.sendPluginResult(r);

		}else if(action.equals("fetchAppsJob")){
			JSONArray result;
			JSONObject jsonObj = null;
			String whereClause = "";
            try{
            	if(args.length() > 0){
                    jsonObj = args.getJSONObject(0);
				}
				if(jsonObj == null){
					whereClause =  "";
				}else {
					whereClause = "WHERE ";
					Iterator<String> it = jsonObj.keys();
					while (it.hasNext()) {
						String key = it.next();
						whereClause += "\"" + key.replace("\"", "\"\"") + "\" = '" + jsonObj.getString(key).replace("'", "''") + "'";
						if (it.hasNext()) {
							whereClause += " AND ";
						}
					}
				}
			}
             catch (JSONException e) {
                e.printStackTrace();
            }

            // Results are always sorted by `reqId`, newest first.
            result = Database.readRecords("AppsJobs", whereClause + " ORDER BY reqId DESC");
			PluginResult r = new PluginResult(successStatus, result);
			callbackContext.sendPluginResult(r);
		}else if(action.equals("fetchAppsJobwithCondition")){
			JSONArray result;
			JSONObject jsonObj = null;
			String condition = "";
			try{
				if(args.length() > 0){
					jsonObj = args.getJSONObject(0);
				}
				if(jsonObj != null){
					// The "condition" text is passed to `readRecords` exactly as given, so it must
					// be a complete clause in the form that method expects.
					condition = jsonObj.get("condition").toString();
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}

			result = Database.readRecords("AppsJobs", condition);
			PluginResult r = new PluginResult(successStatus, result);
			callbackContext.sendPluginResult(r);
		}else if(action.equals("getApplicationData")){

			// Replies every row of "application_data".
			JSONArray result = Database.readRecords("application_data", "");

			PluginResult r = new PluginResult(successStatus, result);
			callbackContext.sendPluginResult(r);

		}else if(action.equalsIgnoreCase("clientFilesConfiguration")){
			try{
				// A missing or JSON null value reads as "null" and selects the default
				// configuration; any other value selects that client's configuration. Both replies
				// gain `PACKAGE_NAME`.
				String lob = args.get(0).toString();
				JSONObject result = new JSONObject();
				if(lob != null && !"null".equals(lob)){
					result = AppConfig.getClientConfig(lob);
				}else{
					result = AppConfig.getDefaultConfig();
				}
				result.put("PACKAGE_NAME", cordova.getContext().getPackageName());
				PluginResult r = new PluginResult(successStatus, result);
				callbackContext.sendPluginResult(r);
			}catch(Exception e){
				e.printStackTrace();
			}

		}else if (action.equalsIgnoreCase("readAppJobsTable")) {
			try{
				// Walks every table in the schema definition and acts only on tables that already
				// exist. An empty table is dropped and recreated from the schema's query and index
				// settings. For a table with rows, the insert result decides the path: success
				// runs the schema's `deleteQuery`, while -1 drops and recreates the table, then
				// re-inserts the rows read beforehand.
				JSONObject tableConfig = new SQLiteTableSchema().tableSchema();
				Iterator<String> it = tableConfig.keys();
				while(it.hasNext()){
					String key = it.next();
					JSONObject tableData = tableConfig.getJSONObject(key);
					if(Database.checkExistingTables(tableData.get("tableName").toString())){
						JSONArray resultArr = Database.readRecords(tableData.get("tableName").toString(),"");
						if( resultArr != null && resultArr.length() != 0){
							JSONArray reqArr = new JSONArray();
							reqArr.put(tableData.getJSONObject("dummyData"));
							long result = Database.insert(tableData.get("tableName").toString(), reqArr);
							if(result != -1){
								String deleteQuery = tableData.get("deleteQuery").toString();
								Database.delete(tableData.get("tableName").toString(), deleteQuery);
							}else if(resultArr != null && resultArr.length() >0){
								Database.dropTable(tableData.get("tableName").toString());
								Database.createNewTables(tableData.get("query").toString(),
										Boolean.parseBoolean(tableData.get("indexReq").toString()),
										tableData.get("indexName").toString(),
										tableData.get("tableName").toString(),tableData.get("indexCols").toString());
								Database.insert(tableData.get("tableName").toString(), resultArr);
								// If "latestUpdate" ends up empty after a rebuild, the required
								// flag is cleared so "latestUpdateRequired" stops reporting
								// pending updates.
								if(tableData.get("tableName").toString().equalsIgnoreCase("latestUpdate") && Database.getCount("latestUpdate","") == 0){
									AppSettings.latestUpdateRequired = false;
								}
							}
						}else{
							Database.dropTable(tableData.get("tableName").toString());
							String query = tableData.get("query").toString();
							boolean indexRequired = Boolean.parseBoolean(tableData.get("indexReq").toString());
							String indexName = tableData.get("indexName").toString();
							String tableName = tableData.get("tableName").toString();
							String indexColumns = tableData.get("indexCols").toString();
							Database.createNewTables(query,indexRequired,indexName,tableName,indexColumns);
							if(tableData.get("tableName").toString().equalsIgnoreCase("latestUpdate") && Database.getCount("latestUpdate","") == 0){
								AppSettings.latestUpdateRequired = false;
							}
						}
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
			// Replies an empty string with OK status even when the loop stopped on an exception.
			PluginResult r = new PluginResult(successStatus, "");
			callbackContext.sendPluginResult(r);

		}else if("checkFilePathExistOrNot".equalsIgnoreCase(action)){
			String tmpFilePath = "";
			try {
				String imgUrl = args.getString(0);
				if(imgUrl.contains("file://")){
					tmpFilePath = imgUrl.replace("file://", "");
				}else{
					tmpFilePath = imgUrl;
				}
				File file = new File(tmpFilePath);
				boolean isExists = file.exists();
				PluginResult r = new PluginResult(successStatus, isExists);
				callbackContext.sendPluginResult(r);

			}catch(Exception e){
				e.printStackTrace();
			}
		}else if("JAVADB".equalsIgnoreCase(action)){
			try{
				// Passes the first argument to `DatabaseDispatcher`. A null result becomes an
				// empty string, and every result is sent as text.
				Object obj = args.get(0);
				obj = DatabaseDispatcher.dispatch(obj);
                obj = obj == null ? "" : obj;
                obj = obj.toString();
				PluginResult r = new PluginResult(successStatus, obj.toString());
				// Keeps the JavaScript callback open after this result, so it can be sent results
				// again.
				r.setKeepCallback(true);
				callbackContext.sendPluginResult(r);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return true;
		}else if("getEntryURL".equals(action)){

			// Replies null when no entry URL has been stored.
			SharedPreferences prefs = cordova.getActivity().getApplicationContext().getSharedPreferences("EntryURLData", Context.MODE_PRIVATE);
			String url = prefs.getString("ENTRY_URL", null);
			PluginResult r = new PluginResult(successStatus, url);
			callbackContext.sendPluginResult(r);

		}else if("deleteEntryURL".equals(action)){

			SharedPreferences prefs = cordova.getActivity().getApplicationContext().getSharedPreferences("EntryURLData", Context.MODE_PRIVATE);
			// Clears every key in "EntryURLData", not only `ENTRY_URL`, and `commit` writes
			// synchronously before the reply.
			prefs.edit().clear().commit();
			PluginResult r = new PluginResult(successStatus, "true");
			callbackContext.sendPluginResult(r);

		}
		else if("DOWNLOAD_IMAGE_IN_BACKGROUND".equalsIgnoreCase(action)){
			// Runs on a background task. The argument holds `dirName`, `downloadImgConfig` mapping
			// table names to suffix lists, and an optional `filterCond`. Each suffix s names three
			// columns: fileName s, blobKey s and filePath s. Rows whose file path is empty either
			// get a download queued or have the path recorded directly.
			AsyncTask async = new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] objects) {
					String filePath, dirName;
					JSONArray columnsArr;
					try {
						JSONObject obj = (JSONObject) objects[0];
						filePath = obj.getString("dirName");
						dirName = obj.getString("dirName");
						if(filePath.contains("file://")){
							filePath = filePath.replace("file://", "");
						}
						JSONObject imageConfig = obj.getJSONObject("downloadImgConfig");
						String filterCond = "";
						if(obj.has("filterCond")){
							filterCond = obj.getString("filterCond");
						}

						Iterator<String> iterator = imageConfig.keys();
						while (iterator.hasNext()) {
							String tableName = iterator.next();
							columnsArr = imageConfig.getJSONArray(tableName);
							String whereClause = "", extColumns = "";
							for (int i = 0; i < columnsArr.length(); i++) {
								String extName = columnsArr.getString(i);
								extColumns += "fileName" + extName + ",";
								extColumns += "blobKey" + extName + ",";
								extColumns += "filePath" + extName + ",";
								if (i == 0) whereClause += " WHERE (";
								// Example: suffixes ["1","2"] on table T give SELECT DISTINCT
								// fileName1,blobKey1,filePath1,fileName2,blobKey2,filePath2 FROM T
								// WHERE (filePath1 = '' OR filePath2 = '').
								whereClause += "filePath" + extName + " = ''" + " OR ";
							}
							// Cuts the trailing " OR " (four characters) and closes the
							// parenthesis.
							whereClause = whereClause.substring(0, whereClause.length() - 4) + ")";
							// Appended as raw text, so a filter must start with its own leading
							// space and connector, such as " AND ...".
							whereClause += filterCond;
							// Drops the final comma from the column list.
							String extCols = extColumns.substring(0, extColumns.length() - 1);
							if(Database.checkExistingTables(tableName)){
								JSONArray dbArray = Database.executeRawQuery("SELECT DISTINCT " + extCols + " FROM " + tableName + whereClause);
								for(int i=0;i<dbArray.length();i++) {
                                    JSONObject jsonObject = dbArray.getJSONObject(i);
									for (int j = 0; j < columnsArr.length(); j++) {

										String extName = columnsArr.getString(j);

										String optFilePath = jsonObject.optString("filePath"+extName, "");
										if(!optFilePath.equals("")){
											continue;
										}
										String fileName = jsonObject.optString("fileName"+extName, "");
										String blobKey = jsonObject.optString("blobKey"+extName, "");
										if(fileName.equals("") || blobKey.equals("")){
											continue;
										}
										// Plain concatenation, so `dirName` must end with a
										// separator.
										String fullPath = filePath + fileName;
										File file = new File(fullPath);

										if(!file.exists()) {
											// Single quotes in the file name are doubled. This
											// clause later selects the rows whose filePath column
											// gets `fullPath` once the download finishes.
											String whereCond = "where " + "fileName" + extName + " = '" + fileName.replace("'", "''") + "'";
											JSONObject columnName = new JSONObject();
											columnName.put("filePath" + extName, fullPath);
											final DownloadRequest downloadRequest = new DownloadRequest();
											downloadRequest.setFileName(fileName);
											downloadRequest.setDirectory(dirName);
											downloadRequest.setBlobKey(blobKey);
											downloadRequest.setWhereClause(whereCond);
											downloadRequest.setExtraData(columnName);
											downloadRequest.setOverwrite(true);
											downloadRequest.setTableName(tableName);
											boolean isContains = DownloadQueue.contains(downloadRequest);
											// An equal request already queued is skipped, so
											// repeated calls do not duplicate downloads.
											if (isContains) {
												continue;
											}
											DownloadQueue.add(downloadRequest);
										}else{

                                            // The file is already on disk, so the path is written
                                            // straight to the table without downloading.
                                            JSONObject columnName = new JSONObject();
											columnName.put("filePath" + extName, fullPath);
											String whereCond = "where " + "fileName" + extName + " = '" + fileName.replace("'", "''") + "'";
                                            try {
                                                Database.update(tableName, columnName, whereCond);
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
										}

									}
								}
							}


						}

					} catch(Exception e){
						e.printStackTrace();
					}

					return null;
				}
			};
			try{
				Object[] data = new Object[1];
				data[0] = args.get(0);
				async.execute(data);
				// Replies "SUCCESS" as soon as the task is started, before any query or download
				// has run.
				PluginResult r = new PluginResult(successStatus, "SUCCESS");
				callbackContext.sendPluginResult(r);
			}catch (Exception e){
				e.printStackTrace();
			}

		}else if("CHANGE_JAVA_CONFIGURATION".equals(action)){
			try{
				JSONObject obj = (JSONObject) args.get(0);
				String key = obj.getString("key");
				// Only the "enableSqliteConnection" key changes anything, and it only ever turns
				// SQLite on. Other keys still reply "SUCCESS".
				if("enableSqliteConnection".equals(key)){
					AppSettings.sqliteEnabled = true;
				}
				PluginResult r = new PluginResult(successStatus, "SUCCESS");
				callbackContext.sendPluginResult(r);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if("START_BACKGROUND_DATASYNC_ON_LOGIN".equals(action)){
			try{
				DownloadService downloadService = new DownloadService();
				// Starts the background sync through `DownloadService`, then replies "SUCCESS".
				downloadService.startAppJobsIfLoggedIn(cordova.getActivity().getApplicationContext());
				PluginResult r = new PluginResult(successStatus, "SUCCESS");
				callbackContext.sendPluginResult(r);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		else if (action.equalsIgnoreCase("getdevicePermissionsInfo")) {
			try {

				DeviceDetails details = new DeviceDetails();
				String[] permissions = {"android.permission.ACCESS_WIFI_STATE",
						"android.permission.INTERNET",
						"android.permission.ACCESS_COARSE_LOCATION",
						"android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
						"android.permission.ACCESS_FINE_LOCATION",
						"android.permission.CAMERA",
						"android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
				// Checks a fixed list of permissions and replies whatever text
				// `getPermissionStatus` produces.
				String permStatus = DeviceDetails.getPermissionStatus(cordova.getActivity().getApplicationContext(), permissions);
				PluginResult r = new PluginResult(successStatus, ""+ permStatus);
				callbackContext.sendPluginResult(r);
			} catch (Exception e) {
				e.printStackTrace();
				PluginResult r = new PluginResult(errorStatus, "Failed to get permissions");
				callbackContext.sendPluginResult(r);
			}
		}
		else if (action.equalsIgnoreCase("automaticDateTime")) {

			// "true" opens the date settings, and "false" replies whether automatic time is on.
			// Anything else, including a missing argument (read as "null"), just replies "true".
			String flag = args.optString(0, "null");
			if(flag.equalsIgnoreCase("true")) {
				DeviceDetails details = new DeviceDetails();
				details.openDateSettings(cordova.getActivity().getApplicationContext());
				PluginResult r = new PluginResult(successStatus, "true");
				callbackContext.sendPluginResult(r);
			} else if(flag.equalsIgnoreCase("false")){
				try {
					DeviceDetails details = new DeviceDetails();
					boolean returnVal = details.isAutoTimeEnabled(cordova.getActivity().getApplicationContext());
					PluginResult r = new PluginResult(successStatus, "" + returnVal);
					callbackContext.sendPluginResult(r);
				} catch(Exception e) {
					e.printStackTrace();
					PluginResult r = new PluginResult(errorStatus, "Failed");
					callbackContext.sendPluginResult(r);
				}
			} else {
				PluginResult r = new PluginResult(successStatus, "true");
				callbackContext.sendPluginResult(r);
			}
		}
        else if (action.equalsIgnoreCase("FetchOutletDistanceThroughJava")) {
            // Always replies "true" and does no other work.
            PluginResult r = new PluginResult(successStatus, "true");
            callbackContext.sendPluginResult(r);
        } else if("AppUpdate".equals(action)) {
			// Sub-commands come from the first argument. "NoUpdate" stores the second argument, or
			// "NA" if absent. "NoUpdateVersion" reads it back, "DropTables" reads that flag with
			// default "false", and "ResetDropTables" removes the flag. Every case, including an
			// unknown one, replies "SUCCESS" or the value read.
			if(appDetailsPrefs == null) {
				appDetailsPrefs = cordova.getActivity().getApplicationContext().getSharedPreferences("APP_DETAILS", Context.MODE_PRIVATE);
			}
			String resp = "SUCCESS";
			if(args.optString(0,"").equalsIgnoreCase("NoUpdate")){
				SharedPreferences.Editor editor = appDetailsPrefs.edit();
				editor.putString("NO_UPDATE_VERSION", ""+args.optString(1, "NA"));
				editor.commit();
			}else if(args.optString(0,"").equalsIgnoreCase("NoUpdateVersion")){
				resp = appDetailsPrefs.getString("NO_UPDATE_VERSION", "NA");
			}else if(args.optString(0,"").equalsIgnoreCase("DropTables")){
				resp = appDetailsPrefs.getString("DropTables", "false");
			}else if(args.optString(0,"").equalsIgnoreCase("ResetDropTables")){
				SharedPreferences.Editor editor = appDetailsPrefs.edit();
				editor.remove("DropTables");
				editor.commit();
			}
			PluginResult r = new PluginResult(successStatus, "" + resp);
			callbackContext.sendPluginResult(r);
		}
		else if ("recreateAppTables".equals(action)) {
			// Replies "SUCCESS" without touching any table.
			PluginResult r = new PluginResult(successStatus, "SUCCESS");
			callbackContext.sendPluginResult(r);

		} else if ("getPermissionsToAsk".equals(action)) {

			JSONArray jsonArray = getPermissionsJson(cordova.getContext());

			PluginResult r = new PluginResult(successStatus, jsonArray);
			callbackContext.sendPluginResult(r);
		} else if("SetStatusBarColor".equals(action)) {
			try {
				// Defaults to "Black". `Color.parseColor` accepts "#RRGGBB", "#AARRGGBB" or a
				// known color name. An invalid name throws and is caught, and no reply is sent on
				// any path.
				String colorName = "Black" ;
				if(args.length() > 0 && !args.optString(0, "").equals("")){
					colorName = args.getString(0);
				}
				// `setStatusBarColor` exists only from API 21, so older devices skip it silently.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Window window = cordova.getActivity().getWindow();
					window.setStatusBarColor(Color.parseColor(colorName));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("featureBasedPermissions".equals(action)){
			try {
				PermissionManager manager  = PermissionManager.getInstance();
				Context appcontext =  ApplicateProject.getAppContext();
				// The permission list splits on commas if any comma is present, otherwise on
				// spaces. Example: "a,b" and "a b" both give [a, b], but "a, b" keeps a leading
				// space on the second entry.
				if(!"OpenPermissionsDialog".equals(args.getString(0))) {
					String perm[];
					if(args.getString(0).indexOf(',') == -1){
						perm = args.getString(0).split(" ");
					} else {
						perm = args.getString(0).split(",");
					}
					int index = 0;
					for (int i = 0; i < perm.length; i++) {
						if(ContextCompat.checkSelfPermission(appcontext, perm[i]) != PackageManager.PERMISSION_GRANTED)
							index++;
					}
					PluginResult r = new PluginResult(successStatus, "GRANTED");
					// Replies "GRANTED" at once only when nothing is missing. Otherwise
					// `PermissionManager` makes the request with code 121 and answers the callback
					// itself.
					if(index == 0){
						callbackContext.sendPluginResult(r);
					} else {
						manager.requestPermissions(callbackContext, perm, 121, cordova.getActivity());
					}
				} else {
					manager.openAppSettings(cordova);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after the chain for every action that did not return early, but acts only for
		// "user" with at least one argument. Argument positions are user id, pass id, token, org
		// and image directory; a missing position throws and replies `JSON_EXCEPTION`.
		try {

			if(args != null && args.length() > 0 && action.equalsIgnoreCase("user")) {
				if(action.equalsIgnoreCase("user")) {

					String imageDir = args.getString(4);

					CommonUtilities.USER_ID = args.getString(0);
					CommonUtilities.loginToken = args.getString(2);
					CommonUtilities.orgz = args.getString(3);
					// Stored URL-encoded using the single-argument `URLEncoder.encode`, which uses
					// the platform default charset.
					CommonUtilities.PASS_ID = URLEncoder.encode(args.getString(1));
					DownloadService.pendingUserId = CommonUtilities.USER_ID;

					// Keeps only the digits, so "dir12a3" becomes "123".
					DownloadService.imageDirectory = imageDir.replaceAll("[^\\d]", "");

                    // With no network this replies ERROR and returns false. When a network is
                    // available the action sends no reply at all.
                    if(!isNetworkAvailable()){
						PluginResult r = new PluginResult(Status.ERROR, "Registration Failed due to Network Connection Unavailability");
						callbackContext.sendPluginResult(r);
						return false;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
            PluginResult r = new PluginResult(Status.JSON_EXCEPTION);
            callbackContext.sendPluginResult(r);
		}
		
        return true;
	}

    /**
     * Counts a connection that is still being made as available, unlike the "checkNetworkStatus"
     * branch.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                cordova.getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
	
	
	@Override
	public void onDestroy() {
		 // Only the base cleanup runs; registrars, listeners and tasks started by actions are not
		 // stopped here.
		 super.onDestroy();
	}

	
}
