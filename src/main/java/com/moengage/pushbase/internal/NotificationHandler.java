/*
 * Handles one received push payload end to end through a single shared instance. It copies the
 * payload into a bundle with the receipt time, then stores the campaign when it has an id,
 * dropping ids already stored. It then makes sure the channel exists, builds a launcher intent
 * carrying the bundle, and posts the notification. Payloads without a campaign id skip storage and
 * the duplicate check.
 */
package com.moengage.pushbase.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.moengage.core.SdkConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.pushbase.internal.storage.DelegatingLocalRepository;
import com.moengage.pushbase.internal.storage.LocalRepository;
import com.moengage.pushbase.internal.storage.LocalRepositoryImpl;
import com.moengage.pushbase.model.CampaignPayload;

import java.util.Map;

/**
 * Turns a received push payload into a notification: the campaign is kept in the push storage (a
 * campaign already kept is a duplicate and is dropped) and a notification with the payload's title
 * and text is shown; tapping it opens the app's launcher activity with the payload as extras.
 */
public final class NotificationHandler {
  public static final String KEY_CAMPAIGN_ID = "campaign_id";
  public static final String KEY_CAMPAIGN_TAG = "campaign_tag";
  public static final String KEY_TITLE = "title";
  public static final String KEY_TEXT = "text";
  /** Expiry of the campaign, epoch millis; 30 days after receipt when absent. */
  public static final String KEY_TTL = "ttl";
  public static final String CHANNEL_ID = "moe_default_channel";
  /**
   * 30 days in milliseconds, 2,592,000,000. The 30L keeps the product in long, since it exceeds
   * the int maximum of 2,147,483,647.
   */
  private static final long DEFAULT_TTL = 30L * 24 * 60 * 60 * 1000;
  private static NotificationHandler instance;
  private final String tag = "PushBase_NotificationHandler";

  private NotificationHandler() {
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized NotificationHandler getInstance() {
    if (instance == null) {
      instance = new NotificationHandler();
    }
    return instance;
  }

  public void passPushPayload(Context context, Map<String, String> payload) {
    SdkConfig sdkConfig = SdkConfig.getConfig();
    Bundle bundle = new Bundle();
    for (Map.Entry<String, String> entry : payload.entrySet()) {
      bundle.putString(entry.getKey(), entry.getValue());
    }
    long now = System.currentTimeMillis();
    // Receipt time in epoch millis, put after the payload entries, so it replaces any payload key
    // of the same name.
    bundle.putLong("MOE_MSG_RECEIVED_TIME", now);
    String campaignId = payload.get(KEY_CAMPAIGN_ID);
    LocalRepository repository = new DelegatingLocalRepository(new LocalRepositoryImpl(context, sdkConfig), sdkConfig);
    if (campaignId != null) {
      // The duplicate check runs before any storage or display, so a repeated campaign id shows
      // nothing.
      if (repository.hasCampaign(campaignId)) {
        MoEngageLogger.verbose(tag + " passPushPayload() : Duplicate campaign " + campaignId);
        return;
      }
      String ttl = payload.get(KEY_TTL);
      // A ttl that is not a whole number makes parseLong throw NumberFormatException out of this
      // method before anything is shown.
      repository.insertCampaign(new CampaignPayload(campaignId, payload.get(KEY_CAMPAIGN_TAG), bundle,
          ttl != null ? Long.parseLong(ttl) : now + DEFAULT_TTL));
    }
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The version check comes first, so getNotificationChannel is called only on API 26 and later,
    // where channels exist; an existing channel is reused.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
    }
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent == null) {
      intent = new Intent();
    }
    intent.putExtras(bundle);
    // The same campaign id always gives the same id ("abc" gives 96354), so a repost replaces that
    // notification. Without a campaign id, the low 32 bits of the receipt millis are used.
    int id = campaignId != null ? campaignId.hashCode() : (int) now;
    // FLAG_UPDATE_CURRENT replaces the extras of a pending intent with the same request code;
    // FLAG_IMMUTABLE is required on Android 12 and later.
    PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // Falls back to the app's own icon when no notification config is set.
    int smallIcon = sdkConfig.notificationConfig != null ? sdkConfig.notificationConfig.smallIcon
        : context.getApplicationInfo().icon;
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(smallIcon)
        .setContentTitle(payload.get(KEY_TITLE))
        .setContentText(payload.get(KEY_TEXT))
        .setAutoCancel(true)
        .setContentIntent(contentIntent);
    manager.notify(id, builder.build());
    MoEngageLogger.verbose(tag + " passPushPayload() : Notification shown, id " + id);
  }
}
