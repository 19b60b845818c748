/*
 * Checks that the push campaign repository, a DelegatingLocalRepository over LocalRepositoryImpl,
 * works against the app's real database. It stores one campaign and checks the count, lookups by
 * id, TTL and click status through the repository. It then reads the MESSAGES row directly to
 * confirm which column each field went to, and finally writes and reads back the state.
 */
package com.moengage.pushbase.internal.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.model.database.QueryParams;
import com.moengage.core.internal.storage.StorageManager;
import com.moengage.pushbase.model.CampaignPayload;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelegatingLocalRepositoryTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void campaignsStoredCountedFoundAndClickedAndStateKept() throws Exception {
    // Both tables are emptied first, so the count of 1 and the first status of -1 do not depend on
    // rows left by another test that shares this database.
    StorageManager.instance.getDbAdapter(context).delete("MESSAGES", null);
    StorageManager.instance.getDbAdapter(context).delete("CAMPAIGNLIST", null);
    LocalRepository repository = new DelegatingLocalRepository(new LocalRepositoryImpl(context, SdkConfig.getConfig()), SdkConfig.getConfig());
    Bundle payload = new Bundle();
    payload.putString("gcm_alert", "Sale today");
    payload.putLong("MOE_MSG_RECEIVED_TIME", 1234L);
    // The payload's status moves from -1 (no stored message matches it) to 0 once the campaign is
    // stored, then to 1 after setMsgClicked(true), which takes no payload argument yet changes
    // this payload's status.
    assertEquals(-1, repository.getPayloadStatus(payload));

    assertTrue(repository.insertCampaign(new CampaignPayload("c7", "offers", payload, 99L)) > 0);
    assertEquals(1, repository.getCount());
    assertTrue(repository.hasCampaign("c7"));
    assertFalse(repository.hasCampaign("c8"));
    // An id that was never stored gives -1 as its TTL rather than throwing, while c7 gives the 99
    // that was passed to CampaignPayload.
    assertEquals(99L, repository.getCampaignTtl("c7"));
    assertEquals(-1L, repository.getCampaignTtl("c8"));
    assertEquals(0, repository.getPayloadStatus(payload));
    repository.setMsgClicked(true);
    assertEquals(1, repository.getPayloadStatus(payload));

    // Columns are read back by index in the order this projection lists them: 0 msg, 1 gtime, 2
    // msgttl, 3 msg_tag, 4 campaign_id.
    Cursor cursor = StorageManager.instance.getDbAdapter(context).query("MESSAGES",
        new QueryParams(new String[]{"msg", "gtime", "msgttl", "msg_tag", "campaign_id"}, null, null, null, null, -1));
    assertTrue(cursor.moveToFirst());
    // The whole Bundle is kept as JSON text in msg, so its keys come back as JSON fields, and its
    // MOE_MSG_RECEIVED_TIME value is what lands in gtime.
    assertEquals("Sale today", new JSONObject(cursor.getString(0)).getString("gcm_alert"));
    assertEquals(1234L, cursor.getLong(1));
    assertEquals(99L, cursor.getLong(2));
    assertEquals("offers", cursor.getString(3));
    assertEquals("c7", cursor.getString(4));
    cursor.close();
    repository.setState(2);
    assertEquals(2, repository.getState().getState());
  }
}
