/*
 * Static helpers for push payload data; the private constructor keeps the class from being
 * instantiated.
 */
package com.moengage.pushbase.internal;

import android.os.Bundle;

import com.moengage.core.logger.MoEngageLogger;

import org.json.JSONObject;

/**
 * Helpers for push payloads.
 */
public final class MoEngageNotificationUtil {

  private MoEngageNotificationUtil() {
  }

  /**
   * The payload as a JSON object text, each key with its value's string form; null when the bundle
   * is null or cannot be read.
   */
  public static String bundleToString(Bundle bundle) {
    if (bundle == null) {
      return null;
    }
    try {
      JSONObject json = new JSONObject();
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        // Every value is stored as its toString text, so an int 5 becomes "5", and a null value
        // becomes JSON null.
        json.put(key, value == null ? JSONObject.NULL : value.toString());
      }
      return json.toString();
    } catch (Exception e) {
      MoEngageLogger.error("PushBase_MoEngageNotificationUtil bundleToString() : ", e);
      return null;
    }
  }
}
