/*
 * Sends a result to the web layer by running the JavaScript function getCallbackContext in the
 * app's Cordova activity. The activity is found by reflection through a static getInstance method
 * on ApplicateProject in this package. The script runs on the UI thread.
 */
package com.brisaria.bata.app;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CordovaActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallbackInvoker {

	private static Logger logger = LoggerFactory.getLogger(CallbackInvoker.class);
	public void invoke(final String callbackId, final String status, final String data){
		try {
			// Reflection failures are logged and the callback is dropped. A null activity or one
			// of the wrong type is not caught here.
			String packagePath = getClass().getPackage().getName();
			Class<?> cls = Class.forName(packagePath + "." + "ApplicateProject");
			Method m = cls.getDeclaredMethod("getInstance");
			m.setAccessible(true);
			final CordovaActivity activity = (CordovaActivity)m.invoke(null);
			activity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		            activity.loadUrl("javascript:getCallbackContext('" + jsEscape(callbackId) + "','" + jsEscape(status) + "','" + jsEscape(data) + "')");
		        }
		    });
		} catch (ClassNotFoundException e) {
			logger.error("Exception : ",e);
		} catch (NoSuchMethodException e) {
			logger.error("Exception : ",e);
		} catch (InvocationTargetException e) {
			logger.error("Exception : ",e);
		} catch (IllegalAccessException e) {
			logger.error("Exception : ",e);
		}
	    
	}

	private static String jsEscape(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x20 && c < 0x7f && c != '\'' && c != '"' && c != '\\'
					&& c != '<' && c != '>' && c != '%' && c != '&') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	
}
