/*
 * Keeps the application context in a static field for getAppContext, then initialises the MoEngage
 * SDK with log, data-center and notification-icon settings, but only when the CURR_LOB property,
 * used as a regex, matches somewhere in a fixed text.
 */
package com.brisaria.bata.app;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.moengage.core.MoEngage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicateApp extends MultiDexApplication  {
    private static Context appContext;

    public static Context getAppContext(){
        // Throws until onCreate has run, so callers get an exception rather than a null context.
        if (appContext==null){
            throw new IllegalArgumentException("Context is not loaded");
        }
        return appContext;
    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();

        // The property is the pattern and the literal is the text searched; find() accepts a match
        // anywhere in it, ignoring case.
        Pattern pattern = Pattern.compile(AppConfig.getProperty("CURR_LOB"), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher("[ckuatunnati][unnati][demounnati]");
        if (matcher.find()) {
            //moengage initialisation
            MoEngage.Builder builder = new MoEngage.Builder(this , "YOUR_MOENGAGE_APP_ID");
			
            builder.setLogConfig(new com.moengage.core.config.LogConfig(5,false));
			
			//Choose your data center
            builder.setDataCenter(com.moengage.core.DataCenter.DATA_CENTER_3);
			
            builder.setNotificationConfig(new com.moengage.core.config.NotificationConfig(R.drawable.unnati_icons ,R.drawable.unnati_icons));
            com.moengage.cordova.SdkInitialiser.initialise(this,builder);
        }
    }
	
	
}
