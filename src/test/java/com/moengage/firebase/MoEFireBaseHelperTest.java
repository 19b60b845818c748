/*
 * Checks how MoEFireBaseHelper handles push tokens and push payloads. A token is stored in the
 * shared PrefsStore under registration_id, marked as registered by App, and passed to listeners
 * once for each new value. The opt-out and SDK-disabled flags in the same store each stop the
 * token from being stored. A payload with a campaign id becomes one notification and is recorded
 * in the push repository, and a repeat of the same payload is ignored.
 */
package com.moengage.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.storage.SdkStateParser;
import com.moengage.core.storage.prefs.PrefsStore;
import com.moengage.firebase.internal.ConfigStoreProvider;
import com.moengage.pushbase.internal.storage.LocalRepositoryImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MoEFireBaseHelperTest {

    /**
     * These fields are built again for each test, because JUnit creates a new instance per test,
     * and prefs reads the same store that the helper writes to.
     */
    Context context = RuntimeEnvironment.getApplication();
    PrefsStore prefs = new PrefsStore(context, SdkConfig.getConfig());
    MoEFireBaseHelper helper = MoEFireBaseHelper.getHelper();

    @Test
    public void tokenKeptAndListenersToldOnce() {
        List<String> told = new ArrayList<>();
        helper.addListener(told::add);
        helper.passPushToken(context, "tok-1");
        // The same token twice must be stored and reported once; the listener list shows that the
        // duplicate was skipped.
        helper.passPushToken(context, "tok-1");
        assertEquals("tok-1", prefs.getString("registration_id", null));
        assertEquals("App", prefs.getString("push_token_registered_by", null));
        assertEquals(List.of("tok-1"), told);
    }

    @Test
    public void tokenRefusedWhenSdkDisabledOrPushOptedOut() {
        prefs.putBoolean(ConfigStoreProvider.KEY_PUSH_OPTED_OUT, true);
        helper.passPushToken(context, "tok-2");
        assertNull(prefs.getString("registration_id", null));
        // Clearing the opt-out alone is not enough: with the SDK disabled, the token is still
        // refused.
        prefs.putBoolean(ConfigStoreProvider.KEY_PUSH_OPTED_OUT, false);
        prefs.putBoolean(SdkStateParser.KEY_SDK_ENABLED, false);
        helper.passPushToken(context, "tok-2");
        assertNull(prefs.getString("registration_id", null));
    }

    @Test
    public void payloadShownOnceAsNotification() {
        Map<String, String> payload = new HashMap<>();
        payload.put("campaign_id", "c1");
        payload.put("title", "Order shipped");
        payload.put("text", "Your order is on its way");
        helper.passPushPayload(context, payload);
        // The second delivery of campaign c1 is a duplicate and must not post another
        // notification.
        helper.passPushPayload(context, payload);
        List<Notification> shown = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Order shipped", Shadows.shadowOf(shown.get(0)).getContentTitle());
        // The tap intent carries campaign_id, which ties the open back to c1.
        assertEquals("c1", Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("campaign_id"));
        assertEquals(true, new LocalRepositoryImpl(context, SdkConfig.getConfig()).hasCampaign("c1"));
    }
}
