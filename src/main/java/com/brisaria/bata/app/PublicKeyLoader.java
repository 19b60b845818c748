/*
 * Makes sure a public key is stored on the device. ensurePublicKey looks for the entry key in the
 * PublicKey preferences and, only if it is absent, downloads a JSON document, takes the first
 * element of its features array and saves it there. The download runs in KeyFetchTask on a
 * background thread while the caller blocks for up to ten seconds.
 */
package com.brisaria.bata.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PublicKeyLoader {

    class KeyFetchTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... urls) {
            try{
                URL url=new URL (urls[0]);
                BufferedReader reader=new BufferedReader(new InputStreamReader(url.openStream()));
                String inputString="";
                String line;
                // The whole body is joined into one string with the line breaks removed before
                // parsing.
                while ((line=reader.readLine())!=null){
                    inputString+=line;
                }
                reader.close();
                JSONObject json=new JSONObject(inputString);
                // optString gives an empty string when the array is empty, which storeKey later
                // rejects with IllegalArgumentException.
                String key=json.getJSONArray("features").optString(0);
                return key;
            }catch (Exception ex){
                ex.printStackTrace();
                return null;
            }
        }
    }

    private String fetchKeyFromUrl(String url){
        try {
            KeyFetchTask task=new KeyFetchTask();
            // A timeout, an interruption or an error inside the task all end as null here.
            return task.execute(url).get(10, TimeUnit.SECONDS);
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    private boolean hasKey(Context appContext, String key){
        String sharedPrefsName="PublicKey";
        SharedPreferences prefs=appContext.getSharedPreferences(sharedPrefsName,Context.MODE_PRIVATE);
        if(prefs!=null){
            String value=prefs.getString(key,null);
            return value!=null;
        }else{
            return false;
        }

    }

    private void storeKey(Context appContext, String key, String value){
        if(appContext==null){
            throw new IllegalArgumentException("App context cannot be null");
        }
        if(key==null || key.isEmpty()){
            throw new IllegalArgumentException("Key cannot be null or empty");
        }
        if(value==null || value.isEmpty()){
            throw new IllegalArgumentException("Value cannot be null or empty");
        }
        String sharedPref="PublicKey";
        SharedPreferences prefs=appContext.getSharedPreferences(sharedPref,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        editor.putString(key,value);
        // commit writes synchronously, so the key is on disk before ensurePublicKey returns.
        editor.commit();
    }

    public void ensurePublicKey(Context appContext){
        String featureName="key";
        if(!hasKey(appContext,featureName)){
            // The PUBLIC_KEY_URL setting is used when present; otherwise a built-in address is
            // used.
            String url=AppConfig.getProperty("PUBLIC_KEY_URL")!=null ? AppConfig.getProperty("PUBLIC_KEY_URL") : "https://prod.keys.example/v1/keys/publickey";
            String key = fetchKeyFromUrl(url);
            // A null key stops the caller with a message asking the user to reopen the app while
            // online. Nothing is stored, so the next call tries again.
            if(key==null){
                throw new RuntimeException("Application failed to load security keys. Please reopen app and make sure you are connected to internet");
            }
            storeKey(appContext,featureName,key);
        }
    }

}
