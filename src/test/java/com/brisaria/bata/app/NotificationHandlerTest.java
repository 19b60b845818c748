/*
 * Checks NotificationHandler.buildEntryUrl: the entry URL it saves in the EntryURLData preferences
 * for several notification categories, and the upload job it queues for each view. It relies on
 * JobQueueTest's shared storage folder and its running consumer.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHandlerTest {

	/**
	 * Adds a recipient and one data object whose only key is "n" plus the length of the
	 * notification text, so each call gets its own reqId. For example, "{category:'Promo Day'}" is
	 * 22 characters, which gives "n22". Returns the saved ENTRY_URL, or null when none is saved.
	 */
	private static String entryUrl(String notification) throws Exception {
		JSONObject json = new JSONObject(notification).put("recipi", "alice").put("objects",
				new JSONArray().put(new JSONObject().put("data", new JSONObject().put("n" + notification.length(), "seen"))));
		new NotificationHandler().buildEntryUrl(json.toString());
		return RuntimeEnvironment.getApplication().getSharedPreferences("EntryURLData", Context.MODE_PRIVATE)
				.getString("ENTRY_URL", null);
	}

	@Test
	public void entryUrlsAreBuiltAndKeptAndTheViewIsSaved() throws Exception {
		JobQueueTest.fixedStorage();
		JobQueueTest.startConsumer();
		String entry = AppSettings.entryPage;
		// The category is URL-encoded, with + for the space, and followed by markers; a feature
		// adds an openFeature segment and a payload is appended at the end.
		assertEquals(entry + "#Promo+Day#true#notification", entryUrl("{category:'Promo Day'}"));
		assertEquals(entry + "#openFeature#survey#New+Survey#true#notification#p+1",
				entryUrl("{category:'New Survey',feature:'survey',payload:'p 1'}"));
		// OrderTracking maps to a fixed asset page instead of the entry page.
		assertEquals("file:///android_asset/www/index.html#openFeature#orderTracking#true#orderTracking",
				entryUrl("{category:'OrderTracking'}"));
		// Store Out opens its own page and keeps no entry URL
		assertEquals("file:///android_asset/www/index.html#openFeature#orderTracking#true#orderTracking",
				entryUrl("{category:'Store Out',payload:'x'}"));

		// the view of each is saved as an upload job, its reqId the first key of the notification's data
		JobQueueTest.await(() -> JobQueueTest.stored("n22") != null);
		// The job queued for the Promo Day view is still Pending, since nothing has posted it.
		assertEquals("Pending", JobQueueTest.stored("n22").getStatus());
		assertEquals("http://127.0.0.1:18080/bata/bulkdataRS?operationName=saveAction&key=ActionPersist&isStageWise=true&lob=unnati",
				JobQueueTest.stored("n22").getTargetUrl());

		// a notification with no objects of its own: the URL is built and its view saved all the same
		assertEquals(entry + "#Plain#true#notification", new NotificationHandler().buildEntryUrl("{category:'Plain',recipi:'bob'}"));
		// This notification has no data key to serve as reqId, so its job is found by searching
		// the stored data for the category text.
		JobQueueTest.await(() -> new DataInventoryXML().getInventoryModels().stream().anyMatch(m -> m.getData().contains("Plain")));
	}
}
