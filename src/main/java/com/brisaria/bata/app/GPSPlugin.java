/*
 * Cordova plugin that answers location requests from the web layer. execute dispatches on the
 * action name and replies through the callback context, usually with OK status and a string code.
 * Before reading GPS state, several actions call checkLocationPermission, which may post a dialog
 * leading to app settings, and promptGPS calls showGpsDialog, which keeps prompting until GPS is
 * on. Dialogs are built on the calling thread but shown on the UI thread. The spinner dialog sits
 * in a static field shared by every instance, and the latest callback context is kept so
 * onActivityResult can answer it.
 */
package com.brisaria.bata.app;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import androidx.core.content.ContextCompat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPSPlugin extends CordovaPlugin
{
	/**
	 * Replaced on every execute call, so onActivityResult replies to whichever context was stored
	 * last.
	 */
	protected CallbackContext		callbackContext;
	/**
	 * Every non-error reply uses this status, and it is never reassigned here.
	 */
	PluginResult.Status status = PluginResult.Status.OK;
    	Logger logger = LoggerFactory.getLogger(GPSPlugin.class);
	/**
	 * Static, so one spinner is shared by all instances. It stays non-null after dismissal, so
	 * callers must also check isShowing to know whether it is visible.
	 */
	protected static ProgressDialog progressDialog = null;


    /**
     * Returns false only when coarse and fine location are both denied, so holding either one
     * counts as granted. The warning dialog is posted to the UI thread and the method returns at
     * once, without waiting for the user to answer.
     */
    public boolean checkLocationPermission()
    {
        boolean permissionGranted = true;
        if ((ContextCompat.checkSelfPermission(ApplicateApp.getAppContext(),Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(ApplicateApp.getAppContext(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) )
        {
            AlertDialog.Builder alertDialog;
            // On API 21 and up the Material alert theme is used; older devices get the activity's
            // default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                alertDialog = new AlertDialog.Builder(cordova.getActivity(), android.R.style.Theme_Material_Dialog_Alert);
            }
            else
            {
                alertDialog = new AlertDialog.Builder(cordova.getActivity());
            }
            alertDialog.setTitle("Attention !!!")
                    .setMessage("You have not granted location permissions.Application may not work properly.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                // Opens this app's own details page in system settings, where the
                                // user can grant location. NEW_TASK is required because the
                                // activity is started from the application context rather than
                                // from the activity itself.
                                final Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", cordova.getActivity().getApplicationContext().getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                cordova.getActivity().getApplicationContext().startActivity(i);
                            }
                            catch (Exception e)
                            {
                                // A failure to open settings is only logged, and the user gets no
                                // further prompt.
                                logger.error("Exception in checkLocationPermission :" + e.getMessage());
                            }
                        }
                    })
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert);
            cordova.getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    alertDialog.show();
                }
            });
             // Set after posting the dialog, so callers learn of the refusal while the dialog may
             // still be on screen.
             permissionGranted = false;
        }
        
        return permissionGranted;
    }

    
    /**
     * Does nothing when permission is missing, because that check has already posted its own
     * dialog, or when GPS is already on.
     */
    public void showGpsDialog()
    {
        if(this.checkLocationPermission())
        {
            if (!((LocationManager) cordova.getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                AlertDialog.Builder alertDialog;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    alertDialog = new AlertDialog.Builder(cordova.getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                }
                else
                {
                    alertDialog = new AlertDialog.Builder(cordova.getActivity());
                }
                alertDialog.setTitle("Application Requires GPS")
                        .setMessage("Your device's GPS is turned off. Kindly turn it on.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Pressing yes re-runs the whole check, so if GPS is still off the
                                // same non-cancelable dialog appears again. The user stays in this
                                // loop until GPS is turned on or permission is lost.
                                showGpsDialog();
                            }
                        })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert);
                cordova.getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        alertDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Reads the system location mode setting. A missing setting yields 0, the same value as
     * Settings.Secure.LOCATION_MODE_OFF.
     */
    public int getLocationMode()
    {
        try
        {
            return  Settings.Secure.getInt(cordova.getActivity().getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
        }
        catch (SettingNotFoundException e)
        {
            return 0;
        }
    }


    public void dismissProgress()
    {
        // Hiding before any show does nothing, and the field keeps the dismissed dialog
        // afterwards.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Replaces the shared spinner with a new one each time, and must run on the UI thread, as the
     * DialogueOperation action ensures.
     */
    public void showProgress( String descption)
    {
        progressDialog = new ProgressDialog(this.cordova.getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(descption);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

	/**
	 * Returns true for every action, including unknown ones, which receive no reply.
	 */
	@Override
	public boolean execute(String action, CordovaArgs args,CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		if (action.equalsIgnoreCase("promptGPS"))
		{
			try
			{
				cordova.getActivity().getApplicationContext();
				this.showGpsDialog();
				// Replies Y as soon as the dialog is posted, not after GPS has been turned on.
				this.callbackContext.sendPluginResult(new PluginResult(status, "Y" ));
				return true;
			}
			catch(Exception e)
			{
			    logger.error("Exception in prmoptGPS :" + e.getMessage());
			    this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "N" ));
				return true;
			}
		}
		else if (action.equalsIgnoreCase("gpsMode"))
		{
			// A device with no GPS provider counts as on and gets a bare OK. When GPS is off, the
			// reply still has OK status but carries the location mode as a string, so mode 2 gives
			// "2". If an exception is thrown first, gpsState stays false and the reply carries
			// whatever mode was read, which can be 0.
			final LocationManager locationManager = (LocationManager) cordova.getActivity().getSystemService( Context.LOCATION_SERVICE );
			Boolean gpsState = false;
			int locationMode = 0;
			try
			{
				if(locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
				{
					locationMode = getLocationMode();
					gpsState = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				}
				else
				{
					gpsState= true;
				}
				
			}
			catch(Exception e)
			{
			    logger.error("Exception in gpsMode :" + e.getMessage());
			}
			if (gpsState)
			{
				this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			}
			else
			{
				PluginResult result;
				result = new PluginResult(PluginResult.Status.ERROR);
				this.callbackContext.sendPluginResult(new PluginResult(status,locationMode+""));
			}
		}
		else if (action.equals("checkGPSEnabled"))
		{
			// The action name match here is case-sensitive, unlike the other actions. The reply is
			// GPS only when a GPS provider exists and is enabled; a missing provider or an
			// exception falls back to NETWORK.
			final LocationManager locationManager = (LocationManager) cordova.getActivity().getSystemService( Context.LOCATION_SERVICE );
			Boolean gpsState = false;
			try
			{
				if(locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
				{
					gpsState = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				}
			}
			catch(Exception e)
			{
			    logger.error("Exception in checkGPSEnabled :" + e.getMessage());
			}
			if (gpsState)
			{
				this.callbackContext.sendPluginResult(new PluginResult(status, "GPS" ));
			}
			else
			{
				this.callbackContext.sendPluginResult(new PluginResult(status, "NETWORK" ));
			}
		}
		else if (action.equalsIgnoreCase("ResolveGPS"))
		{
			try
			{
			    // Checks run in order and give PERMISSION_NOT_GRANTED when both permissions are
			    // denied (a settings dialog is also posted), GPSOFF when the provider is disabled,
			    // and PROCEED otherwise. No GPS prompt is shown here.
			    if(this.checkLocationPermission())
			    {
                    LocationManager manager = (LocationManager) cordova.getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        this.callbackContext.sendPluginResult(new PluginResult(status, "PROCEED"));
                    }
                    else
                    {
                        this.callbackContext.sendPluginResult(new PluginResult(status, "GPSOFF"));
                    }
                }
                else
                {
                    this.callbackContext.sendPluginResult(new PluginResult(status, "PERMISSION_NOT_GRANTED"));
                }

			}catch(Exception e)
			{
			    logger.error("Exception in ResolveGPS :" + e.getMessage());
			    this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "error"));
			}
		}
		else if (action.equalsIgnoreCase("DialogueOperation"))
		{
			// optString gives "" for a missing argument, so a missing operation falls through both
			// branches. A "show" sent while the spinner is visible is ignored.
			// The spinner is shown and hidden on the UI thread, in the order the calls came.
			String operation = args.optString(0);
			cordova.getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					if(operation != null)
					{
						if(operation.equalsIgnoreCase("show") && (progressDialog == null || !progressDialog.isShowing()))
						{
							showProgress(args.optString(1));
						}
						else if(operation.equalsIgnoreCase("hide"))
						{
							dismissProgress();
						}
					}
				}
			});
			// Sent right away, before the posted runnable has shown or hidden the spinner.
			this.callbackContext.sendPluginResult(new PluginResult(status, "PERMISSION_NOT_GRANTED"));
        }
		else if (action.equalsIgnoreCase("validateGps")) 
		{
			try
			{
			    // Replies with boolean true when permission is held and GPS is enabled. Every
			    // other outcome sends the string "false", and an exception sends ERROR with N.
			    if(this.checkLocationPermission())
			    {
                    LocationManager manager = (LocationManager) cordova.getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        this.callbackContext.sendPluginResult(new PluginResult(status, true));
                    } else
                    {
                        this.callbackContext.sendPluginResult(new PluginResult(status, "false"));
                    }
                }
                else
                {
                    this.callbackContext.sendPluginResult(new PluginResult(status, "false"));
                }
			}
			catch(Exception e)
			{
				logger.error("Exception in validateGps :",e);
			    this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "N" ));
			}
        }
		return true;
	}
	
    /**
     * Answers the last stored callback with the isGPSOn extra from the returned intent, or with Y
     * when no intent comes back. If the intent has no extras, getExtras returns null and the
     * exception is caught, so the reply is still OK with Y. An intent with extras but no isGPSOn
     * key sends a null message.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  try
	  {
		super.onActivityResult(requestCode, resultCode, data);
		String result = "Y";
		if(data != null)
		{
			result =  data.getExtras().getString("isGPSOn");
		}
		this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
	  }catch(Exception e)
	   {
	     try
	       {
			this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Y"));
	       }catch(Exception ex)
	       {
	        // Logged only when the fallback reply fails as well, for example when no callback
	        // context has been stored yet.
	        logger.error("Exception in onActivityResult :" + ex.getMessage());
	       }
		 e.printStackTrace();
	   }
	}

	

}
