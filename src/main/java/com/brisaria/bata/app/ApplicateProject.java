/*
 * Hosts the Cordova web app and runs startup in a fixed order: it blocks rooted devices, checks
 * the APK signature and forwards the push token. It then resolves the first URL from a
 * notification payload or outletCode link and loads it. After that it requests permissions or
 * starts DownloadService, creates the SQLite tables, connects the location client and registers
 * for push. Static fields share state with other classes: appContext, entryPage, the current
 * instance and permissionsDeferred, which decides whether onCreate requests permissions and where
 * results go. All of onCreate sits in one try, so a failure skips the later steps.
 */
package com.brisaria.bata.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brisaria.bata.db.Database;
import com.brisaria.bata.db.SQLiteTableSchema;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicateProject extends CordovaActivity  implements  GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener  {

	static Context appContext;

	
	String homeUrl;
    /**
     * Starts as the ENTRY_PAGE property; onCreate overwrites it with the resolved URL before
     * loading it.
     */
    public static String entryPage = AppConfig.getProperty("ENTRY_PAGE");
	private static Logger logger = LoggerFactory.getLogger(ApplicateProject.class);
	private GcmRegistrar pushRegistrar;
	
	private GoogleApiClient apiClient = null;
	private final EventTracker eventTracker = new EventTracker();
	/**
	 * While true, onCreate starts DownloadService instead of requesting dangerous permissions, and
	 * permission results go to PermissionManager rather than the rationale dialogs.
	 */
	public static boolean permissionsDeferred = true;

	private HashKeyUtil signatureHelper = new HashKeyUtil();
	private RootDetection rootDetection = new RootDetection();
	String signatureHash = null;
	boolean signatureValid;
    boolean rooted;
	
	private PublicKeyLoader publicKeyLoader = new PublicKeyLoader();
	
	static {
		// the APP_SIGNATURE property is read once when the class is initialised
		AppConfig.getProperty("APP_SIGNATURE");
	}

	/**
	 * Collects the requested permissions whose base protection level is dangerous; the mask drops
	 * the flag bits held above the base level. A permission unknown to the device is logged and
	 * skipped, and an app requesting none gets an empty list.
	 */
	public static List<PermissionInfo> getDangerousPermissions(Context context) throws NameNotFoundException {
		List<PermissionInfo> out = new ArrayList<>();
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
		String[] permissions = pkgInfo.requestedPermissions;
		if (permissions != null) {
			for (String pkgPermission : permissions) {
				try {
					PermissionInfo pInfo = pm.getPermissionInfo(pkgPermission, 0);
					int protectionLevel = (pInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE);
					if (protectionLevel == PermissionInfo.PROTECTION_DANGEROUS) {
						out.add(pInfo);
					}
				} catch (NameNotFoundException e) {
					logger.error("NameNotFoundException : ", e);
				}
			}
		}
		return out;
	}

	private void requestDangerousPermissions(Context context) {
		try {
			List<PermissionInfo> dangerousPermissions = getDangerousPermissions(context);
			String[] permissions = new String[dangerousPermissions.size()];
			int i = 0;
			for (PermissionInfo pi : dangerousPermissions) {
				permissions[i] = pi.name;
				i++;
			}

			// Nothing is requested when no dangerous permissions are declared; results come back
			// to onRequestPermissionsResult with code 124.
			if (permissions.length > 0) {
				ActivityCompat.requestPermissions(this, permissions, 124);
			}
		} catch (NameNotFoundException e) {
			logger.error("Exception :", e);
		}
	}

    public static Context getAppContext(){
		return appContext;
	}
	        
	// Method to churn the permission denial message received as input and display the message accordingly
	public void showPermissionRationale(String[] permissions) {
		// Null entries and ones named "Location" are skipped. A permission with a rationale to
		// show is collected for a re-request with code 100 when OK is pressed; one without a
		// rationale that is still not granted only counts toward the settings notice. Both dialogs
		// can appear in one call.
		List<String> permissionsApproved = new ArrayList<>();
		int permissionCount = 0;
		int permissionDeniedCount = 0;
		for (int i=0;i<permissions.length;i++) {
			if (permissions[i] != null && !permissions[i].equalsIgnoreCase("Location")) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
					permissionCount++;
					permissionsApproved.add(permissions[i]);
				} else if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					permissionDeniedCount++;
				}
			}
		}
		if (permissionCount > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("Need Permission");
			builder.setMessage("This app will not work properly if these permissions are not provided. Kindly grant them.");
			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					ActivityCompat.requestPermissions(ApplicateProject.this,permissionsApproved.toArray(new String[permissionsApproved.size()]),100);
				}
			});
			builder.show();
		}
		if (permissionDeniedCount > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("Permissions Not Granted");
			builder.setMessage("Some permissions are not granted.App may not work properly.You can enable them by going to your Settings>Installed App>'App Name'>Permissions");
			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	}
	
	public void createTables(Activity v){
		// A Database instance is built from the base context before any of the static Database
		// calls below, and then discarded.
		new Database(v.getApplication().getBaseContext());
		SQLiteTableSchema schema = new SQLiteTableSchema();
		JSONObject tableSchema = schema.tableSchema();
		Iterator<String> keys = tableSchema.keys();
		while (keys.hasNext()){
			String key = keys.next();
			try {
				// Each schema entry needs query, indexReq, indexName, tableName and indexCols; a
				// missing key throws JSONException, which is logged and skips only that entry.
				JSONObject table = tableSchema.getJSONObject(key);
				//Creating tables If not Exists
				Database.createNewTables(table.get("query").toString(),Boolean.parseBoolean(table.get("indexReq").toString()), table.get("indexName").toString(), table.get("tableName").toString(), table.get("indexCols").toString());
				if (table.get("tableName").toString().equalsIgnoreCase("latestUpdate")){
					int latestUpdateCount  = Database.getCount("latestUpdate", "");
							 // An empty latestUpdate table turns off
							 // AppSettings.latestUpdateRequired; a non-empty one leaves the flag
							 // as it was.
							 if(latestUpdateCount == 0){
							 AppSettings.latestUpdateRequired = false;
						 }
				}
			} catch (JSONException e) {
				e.printStackTrace();
				logger.error("Exception : ",e);
			}
		}

	}
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager)
	            getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // No active network gives null, which counts as unavailable; a network that is still
	    // connecting already counts as available.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	public boolean isStrictPermissionEnabled(){
		boolean prop = false;
		try{
			
			// Only a value equal to "true", ignoring case, enables strict mode; any exception
			// while reading the setting yields false.
			String configStrictPermission = AppConfig.getDefaultConfig().get("StrictPermissionsRequire").toString();
				if (!configStrictPermission.equalsIgnoreCase("")){
					if (configStrictPermission.equalsIgnoreCase("true")){
						prop = true;
					}
					
				}else{
					return false;
				}
		}catch(Exception e){
			logger.error("Exception in isStrictPermissionEnable :"+e.getMessage());
			return prop;
		}
		
		return prop;
	}
	
	public boolean verifySignature(Context context) throws NameNotFoundException, NoSuchAlgorithmException {
		boolean signatureMatch = true;
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES );
		// Each pass overwrites both signatureHash and signatureMatch, so the result reflects only
		// the last signature in the array; with no signatures it stays true.
		for (Signature signature : info.signatures) {
			
			signatureHash = HashKeyUtil.computeSha1Base64(signature.toByteArray());
			// strip line breaks from the encoded hash
			StringBuilder builder = new StringBuilder(signatureHash);
			// Line breaks in the encoded hash are removed so they can't make the case-insensitive
			// comparison with HashKeyUtil.signature fail.
			signatureHash = builder.toString().replace("\n", "");

			signatureMatch = HashKeyUtil.signature.equalsIgnoreCase(signatureHash);
			
		}
		
		return signatureMatch;
	}
	
	public static void storePackageName(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DETAILS", Context.MODE_PRIVATE);
		String storedPackageName = sharedPreferences.getString("PACKAGE_NAME", null);
		// The name is written only on the first call; later calls keep the stored value, and
		// commit writes synchronously.
		if (storedPackageName == null ){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("PACKAGE_NAME", context.getPackageName());
			editor.commit();
		}
	}
        /**
         * Called when an activity started from here returns its result.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);            
            // 1001 is the request code of the enable-GPS dialog
            if (requestCode == 1001){
                    try {
                            // Only OK and cancel are tracked; any other result code from the GPS
                            // dialog is ignored, and tracking errors are logged rather than
                            // thrown.
                            switch(resultCode){
                                    case Activity.RESULT_OK:{
                                            eventTracker.trackEvent("GPSEnable","ok","GPSEnableAction");
                                            break;
                                    }
                                    case Activity.RESULT_CANCELED:{
                                            eventTracker.trackEvent("GPSEnable","cancel","GPSEnableAction");
                                            break;
                                    }
                            }
                    } catch (Exception e) {
                            logger.error("Exception in Enable GPS alert activity :",e);
                    }
            }
        }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


		// Forwards the change to the MoEngage handler after the Cordova activity has handled it.
		com.moengage.cordova.ConfigurationChangeHandler.getInstance().onConfigurationChanged();
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		try {
			
			super.onCreate(savedInstanceState);
			
			storePackageName(this);

			appContext = getApplicationContext();

			// A rooted device throws here; the outer catch only logs it, so the page is never
			// loaded and every later setup step is skipped.
			rooted = rootDetection.isRooted();
			if (rooted){
				throw new RuntimeException("Rooted Device");
			}

			publicKeyLoader.ensurePublicKey(appContext);
			try {
				// If the package or hash algorithm can't be found, signatureValid keeps its
				// default false.
				signatureValid = verifySignature(appContext);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			// Registered with this activity, so the listener is dropped when the activity stops;
			// on success the instance token is passed to MoEngage.
			FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener( this, new OnSuccessListener<InstanceIdResult>() {
				@Override
				public void onSuccess(InstanceIdResult instanceIdResult) {
					String newToken = instanceIdResult.getToken();
					com.moengage.firebase.MoEFireBaseHelper.getHelper().passPushToken(getApplicationContext(),newToken);
				}
			});

			// Published for getInstance; onDestroy clears it.
			instance = this;
			homeUrl = AppSettings.entryPage;
			String url = AppSettings.entryPage;
			String payloadUrl=null;
			String payloadMessage = null;
			
			Intent intent = this.cordovaInterface.getActivity().getIntent();
			
			// A "message" extra from a notification is turned into an entry URL by
			// NotificationHandler; a null result keeps the default entry page.
			if (intent != null && intent.getExtras() != null){
				payloadMessage = (String)this.cordovaInterface.getActivity().getIntent().getExtras().get("message");
			
				if (payloadMessage != null){
					NotificationHandler messageParser = new NotificationHandler();
					payloadUrl = messageParser.buildEntryUrl(payloadMessage);
					if (payloadUrl != null){
						url = payloadUrl;
					}
				}
				
			}

		// a link with an outletCode query parameter opens the outlet recommendation page
		if (intent.getData() !=null){ // !! DONT ADD COMPARISON TO "" as getData returns NULL !!
		
			// Checked after the notification payload, so an outletCode link wins: outletCode=42
			// loads AppSettings.entryPage followed by #openOutletRecomendation#42.
			String outletCode = intent.getData().getQueryParameter("outletCode");
			if (null != outletCode){
				
				url = AppSettings.entryPage + "#openOutletRecomendation#" + outletCode ;
					
			}
		}
			
			// Stored in the static field so other code reads the URL actually loaded.
			entryPage = url;
			super.loadUrl(entryPage);
			//Android M Permission check
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				// From Android M, permissions are requested here only when not deferred;
				// otherwise, and on older versions, DownloadService starts at once.
				if (!permissionsDeferred) {
					requestDangerousPermissions(this);
				}else{
					Intent downloadServiceIntent = new Intent(this, DownloadService.class);
					startService(downloadServiceIntent);
				}
			}else{
				Intent downloadServiceIntent = new Intent(this, DownloadService.class);
				startService(downloadServiceIntent);
			}

			// Tables are created only after loadUrl has been called and permissions handled.
			createTables(this);
			// The client is built once per activity object and connect is called on every
			// onCreate; its callbacks below do nothing.
			if (apiClient == null) {
				apiClient = new GoogleApiClient.Builder(this)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(com.google.android.gms.location.LocationServices.API)
						.build();
			}
			apiClient.connect();
		
			 try {
					// Publishes the versionName as CommonUtilities.APP_VERSION; a lookup failure
					// leaves the previous value.
					CommonUtilities.APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			 
			//Push Registration
			pushRegistrar = new GcmRegistrar(this, AppSettings.senderId);
			pushRegistrar.registerListener(new GcmRegistrar.RegistrationListener() {
		                 @Override
		                 public void onRegistered(String regId, boolean isNewRegistration){
		                         logger.info("GCM Registration Successfully Done.. and isNewRegistration "+isNewRegistration);
		                         // A non-empty registration id is sent through
		                         // ServerUtilities.runAsync only when a network is up; otherwise
		                         // this callback does not send it.
		                         if (!regId.isEmpty()){
		                        	 if (isNetworkAvailable())
		                        		 ServerUtilities.runAsync(regId);
		                         }
		 
		                 }
		         });
						StartupTask startupTask = new StartupTask();
						// Runs last, once the page, tables, location client and push listener are
						// set up.
						startupTask.start(this);
        }catch(Exception e){
			logger.error("Application Error",e);
		}
    }
    
    @Override
	public void onDestroy() {
    	super.onDestroy();
    	if (apiClient != null) apiClient.disconnect();
    	// Cleared only if this activity is still the published one, so a newer instance set in its
    	// own onCreate is not wiped.
    	if (instance == this) instance = null;
    }	

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results are handled only in strict mode and with a positive request code, going to
            // the rationale dialogs or to PermissionManager depending on permissionsDeferred.
            if (isStrictPermissionEnabled() && requestCode >0) {
                if (!permissionsDeferred){
                    showPermissionRationale(permissions);
                }else{
                    PermissionManager.getInstance().onPermissionsResult(permissions);
                }
            }

			// Whatever the request code, DownloadService is started whenever external-storage
			// write access is granted (0 is PERMISSION_GRANTED), so repeated results start it
			// again.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0){
				Intent downloadServiceIntent = new Intent(ApplicateProject.getAppContext(), DownloadService.class);
				startService(downloadServiceIntent);
			}


            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    /**
     * The location client callbacks are empty; connection state is not acted on.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Set in onCreate and cleared in onDestroy; getInstance returns null outside that span or when
     * onCreate failed before setting it.
     */
    protected static ApplicateProject instance = null;
    public static ApplicateProject getInstance() {
        return instance;
    }
}
