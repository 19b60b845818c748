/*
 * Checks how RemoteConfigManager puts a stored remote config into force. The JSON is written
 * straight into PrefsStore under KEY_REMOTE_CONFIG, then a ConfigApiNetworkTask or loadConfig is
 * run and the config in force is read back. Every test first waits for the app's start sync, so
 * that sync cannot overwrite the stored config mid-test.
 */
package com.moengage.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.storage.SdkStateParser;
import com.moengage.core.storage.prefs.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's start syncs the config on its own thread: tests that set the config wait for it first. */
    public static void awaitStartSync() throws InterruptedException {
        // Joins each live thread named SYNC_CONFIG and returns at once when there is none.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("SYNC_CONFIG")) thread.join();
        }
    }

    @Before
    public void startSynced() throws InterruptedException {
        awaitStartSync();
    }

    private void store(String json) {
        new PrefsStore(context, SdkConfig.getConfig()).putString(SdkStateParser.KEY_REMOTE_CONFIG, json);
    }

    @Test
    public void withTheDataCentreDownTheStoredConfigIsPutInForce() {
        store("{\"i_s\":\"blocked\",\"s_log\":\"allowed\",\"log_level\":\"debug\",\"e_b_c\":12,\"m_s_t\":5,\"b_e\":[\"x\"]}");
        // No answer is set up, yet the task still succeeds by using the stored config. The values
        // are converted on the way: m_s_t 5 reads back as 5000, log_level "debug" as 4, and i_s
        // "blocked" turns in-app off.
        assertTrue(new ConfigApiNetworkTask(context).execute().isSuccess());
        RemoteConfig config = RemoteConfigManager.instance.getConfig();
        assertTrue(config.isEnabled());
        assertFalse(config.isInAppEnabled());
        assertTrue(config.isSdkLogEnabled());
        assertEquals(4, config.getLogLevel());
        assertEquals(12, config.getEventBatchCount());
        assertEquals(5000, config.getMinSessionTime());
        assertTrue(config.getBlockedEvents().contains("x"));
    }

    @Test
    public void invalidStateKeepsThePreviousConfigAndNoAppIdLoadsNothing() {
        store("{\"e_b_c\":7}");
        RemoteConfigManager.instance.loadConfig(context);
        RemoteConfig previous = RemoteConfigManager.instance.getConfig();
        // The a_s value here is not a valid state, so loadConfig keeps the previous object;
        // assertSame checks identity, not equality.
        store("{\"a_s\":\"maybe\",\"e_b_c\":8}");
        RemoteConfigManager.instance.loadConfig(context);
        assertSame(previous, RemoteConfigManager.instance.getConfig());

        String appId = SdkConfig.getConfig().appId;
        // With no app id the task fails and the config stays at 7, so the stored 9 is never
        // loaded. finally restores the id on the shared SdkConfig.
        SdkConfig.getConfig().appId = null;
        try {
            store("{\"e_b_c\":9}");
            assertFalse(new ConfigApiNetworkTask(context).execute().isSuccess());
            assertEquals(7, RemoteConfigManager.instance.getConfig().getEventBatchCount());
        } finally {
            SdkConfig.getConfig().appId = appId;
        }
    }
}
