package com.brisaria.bata.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;

public class PermissionManager {

    private static PermissionManager instance;
    private String preferencesName = "AskedPermissions";
    private SharedPreferences preferences = null;
    private String[] pendingPermissions = null;
    private static CallbackContext callbackContext;

    private PermissionManager() {
        Context context = ApplicateProject.getAppContext();
        preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        try {
            List<PermissionInfo> permissions = ApplicateProject.getDangerousPermissions(context);
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            for (Iterator iterator = permissions.iterator(); iterator.hasNext(); ) {
                PermissionInfo permission = (PermissionInfo) iterator.next();
                if (!preferences.contains(permission.name)) {
                    preferencesEditor.putString(permission.name, "Permission")
                            .apply();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();

        }
        return instance;
    }

    public void onPermissionsResult(String[] permissions) {
        boolean deny = false;
        boolean permissionNeeded = false;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i] != null && !permissions[i].equalsIgnoreCase("Location")) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(ApplicateProject.getInstance(),
                        permissions[i])) {
                    deny = true;
                } else if (
                        ContextCompat.checkSelfPermission(ApplicateProject
                                .getAppContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionNeeded = true;
                }
            }
        }

        if (deny) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, "DENIED");
            callbackContext.sendPluginResult(result);
        } else if (permissionNeeded) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, "DENIED");
            callbackContext.sendPluginResult(result);
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            for (int i = 0; i < pendingPermissions.length; i++)
                preferencesEditor.putString(pendingPermissions[i], "Permission-Asked");
            preferencesEditor.apply();
        } else if (!permissionNeeded && callbackContext != null && deny == false) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, "GRANTED");
            callbackContext.sendPluginResult(result);
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            for (int i = 0; i < pendingPermissions.length; i++)
                preferencesEditor.putString(pendingPermissions[i], "GRANTED");
            preferencesEditor.apply();
        }
    }


    public void openAppSettings(CordovaInterface cordova) {
        try {
            //Open the specific App Info page:
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + cordova.getContext().getPackageName()));
            cordova.getActivity().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestPermissions(CallbackContext context, String[] permissions,
                                   int requestCode, Activity activity) {
        this.callbackContext = context;
        // keeps the positions of the requested permissions; already asked ones stay null
        String[] temp = new String[permissions.length];
        boolean allAsked = true;
        for (int i = 0; i < permissions.length; i++) {
            if (!"Permission-Asked".equals(
                    preferences.getString(permissions[i], ""))) {
                temp[i] = permissions[i];
                allAsked = false;
            }
        }
        pendingPermissions = permissions.length > 0 ? temp : pendingPermissions;
        if (allAsked) {
            context.sendPluginResult(new PluginResult(PluginResult.Status.OK,
                    "NeverAskAgain"));
        } else {
            ActivityCompat.requestPermissions(activity, pendingPermissions, requestCode);
        }


    }

}
