/*
 * Starts the app with a StandInServer already answering the SDK's data-centre requests. It then
 * waits until the fetched config is in force and the in-app campaign's content appears as a
 * TextView on the activity. After the activity pauses and stops, it waits for exactly one stats
 * request. The server lives for the whole class, since the SDK's start reaches it before the test
 * body runs.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moengage.core.config.RemoteConfigManager;
import com.moengage.core.internal.utils.DateTimeUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The SDK's start as the app runs it: the data centre's config in force, campaigns on the app's activities. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
	private static StandInServer server;

	/** The data centre is up before the app starts (Robolectric starts the SDK before a test's body). */
	@BeforeClass
	public static void dataCentreUp() throws Exception {
		// This app id path segment is appended to the config and in-app URLs the server answers.
		String app = "/YOUR_MOENGAGE_APP_ID";
		// The campaign expires an hour from now, so it is still live when the SDK reads it.
		server = StandInServer.start().answer("/v1/keys/publickey", 200, "{\"features\":[\"key\"]}")
				.answer("/v3/sdkconfig" + app, 200, "{\"e_b_c\":21}")
				.answer("/v3/inapp/meta" + app, 200, "{sync_interval:3600,campaigns:[{campaign_id:g,expiry_time:"
						+ (DateTimeUtils.currentSeconds() + 3600) + ",delivery_control:{priority:1,max_show_count:1},inapp_type:NATIVE,template_type:POP_UP}]}")
				.answer("/v3/inapp/campaigns/g", 200, "{inapp_type:NATIVE,template_type:POP_UP,campaign_id:g,content:Hello}")
				.answer("/v3/inapp/stats" + app, 200, "{}");
	}

	@AfterClass
	public static void dataCentreDown() {
		server.stop();
	}

	@Test
	public void startPutsTheDataCentresConfigInForceAndShowsCampaignsOnTheApp() throws Exception {
		PluginHost.prepareHost();
		ActivityController<ApplicateProject> controller = Robolectric.buildActivity(ApplicateProject.class).setup();
		// 21 is the e_b_c value from the sdkconfig answer, so reading it back shows the fetched
		// config is in force.
		JobQueueTest.await(() -> RemoteConfigManager.instance.getConfig().getEventBatchCount() == 21);
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// The looper is idled on each poll so main-thread work that shows the campaign runs; the
		// newest child of the content view is the one checked.
		JobQueueTest.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return content.getChildAt(content.getChildCount() - 1) instanceof TextView;
		});
		assertEquals("Hello", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());

		// Pausing and stopping the activity must lead to exactly one stats request.
		controller.pause().stop();
		JobQueueTest.await(() -> server.requests("/v3/inapp/stats").size() == 1);
	}
}
