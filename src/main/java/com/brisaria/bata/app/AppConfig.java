/*
 * Loads key-value settings from asset property files and hands them out as trimmed strings or as
 * one JSON object. The base file is read first and the per-client file is read into the same
 * Properties afterwards, so client keys override base keys. All state is static and shared. The
 * first getProperty or getAllAsJson call triggers a load when none has happened, while
 * getDefaultConfig and getClientConfig reload on every call.
 */
package com.brisaria.bata.app;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

/**
 * Application specific fields, read from the property
 * files in the assets.
 * */

public class AppConfig {
	
    /**
     * Shared by every caller. Each load adds to it, so keys from an earlier client file stay until
     * a later file overwrites them.
     */
    private static Properties properties=new Properties();
    private static boolean loaded;
    
    
	public static JSONObject getDefaultConfig(){
		loadProperties(null);
		return getAllAsJson();
	}


    public static JSONObject getClientConfig(String clientConfig){
        loadProperties(clientConfig);
        JSONObject json=getAllAsJson();
        try {
			// The CLIENT_NAME in the result is the name passed in, whatever the base file's
			// CLIENT_NAME holds.
			json.put("CLIENT_NAME",clientConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return json;
    }


    private static Properties getProperties(){
		if (!loaded){
			loadProperties(null);
			loaded=true;
		}   	
    	return properties;
    }
  
    /**
     * Get property as String by passing string key
     * @param key
     * @return
     */
 
    public static String getProperty(String key){
    	String property = getProperties().getProperty(key);
    	if(property != null){
    		return property.trim();
    	}
    	return property;
    }

    
    /**
     * Get JSON Object for Key Values configured in properties file
     * @return
     */
 
    public static JSONObject getAllAsJson(){
    	JSONObject json=new JSONObject();
		try {
			for(String key : (Set<String>) (Set) getProperties().keySet()){
				json.put(key,getProperties().getProperty(key).trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return json;
    }

    
    public static void loadProperties(String clientConfig){
    	// This is set before reading, so getProperties does not retry a load that failed.
    	loaded=true;
    	InputStream instream=null;
    	InputStream instream2=null;
    	try {
            //read properties from property file
    		System.out.println("instream:"+instream);
    		Context context= ApplicateApp.getAppContext();
    		System.out.println("AppContext"+context);
    		AssetManager assetManager  =	ApplicateApp.getAppContext().getAssets();
    		System.out.println("AssetManager"+assetManager);
    		instream=assetManager.open("properties/appconfig.properties");
    		System.out.println("InputStream from assets"+instream);
    		properties.load(instream);

    		// Without a client name, the base file's CLIENT_NAME picks the second file; for
    		// example, CLIENT_NAME=demo opens properties/demo.properties.
    		if(clientConfig!=null){
    			instream2=assetManager .open("properties/"+clientConfig+".properties");
    		}else{
    			instream2=assetManager .open("properties/"+properties.getProperty("CLIENT_NAME")+".properties");
    		}
    		System.out.println("instream:"+instream2);
    		properties.load(instream2);
        } catch(IOException e) {
            e.printStackTrace();
        }finally{
        	// Either stream may still be null when an open failed, since an IOException on the
        	// base file skips the client file; closeQuietly skips nulls.
        	IoUtils.closeQuietly(instream,instream2);
        }
    }

}
