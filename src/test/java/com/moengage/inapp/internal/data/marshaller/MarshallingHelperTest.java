/*
 * Checks that CampaignDao, through MarshallingHelper, writes campaigns and campaign events to the
 * database and reads them back. Saving an existing id again replaces its meta and its received
 * time but keeps its stored state. A campaign left out of a later save is marked expired, and
 * deleteExpired then removes it. A row whose state cannot be parsed is skipped when campaigns are
 * read.
 */
package com.moengage.inapp.internal.data.marshaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.moengage.core.internal.storage.StorageManager;
import com.moengage.inapp.internal.model.CampaignEvent;
import com.moengage.inapp.internal.model.enums.CampaignTemplateType;
import com.moengage.inapp.internal.model.meta.Campaign;
import com.moengage.inapp.internal.model.meta.CampaignMeta;
import com.moengage.inapp.internal.model.meta.CampaignStats;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarshallingHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Expiry is one hour ahead, in seconds, and extra is appended last, so its keys, such as
     * inapp_type or trigger, override the defaults.
     */
    static CampaignMeta meta(String id, String extra) throws Exception {
        return CampaignMeta.fromJson(new JSONObject("{campaign_id:" + id + ",expiry_time:" + (System.currentTimeMillis() / 1000 + 3600)
                + ",delivery_control:{priority:1},inapp_type:NATIVE,template_type:POP_UP" + extra + "}"));
    }

    @Test
    public void campaignsAndEventsRoundTripThroughTheDatabase() throws Exception {
        CampaignDao dao = new CampaignDao(context);
        dao.clear();
        dao.saveCampaigns(Arrays.asList(meta("a", ",inapp_type:HTML,trigger:{event_name:buy,condition:{attribute:x,operator:eq,value:1}}"),
                meta("b", ",delivery:{contexts:[home]}")), 100);
        // CampaignStats(2, 50, true) is read back below as show count 2 and clicked true.
        dao.updateState(new CampaignStats(2, 50, true), "a");
        // Saving only a at time 200 marks b, which is absent from this save, as expired; a keeps
        // the state set above and takes the new meta.
        dao.saveCampaigns(Collections.singletonList(meta("a", ",inapp_type:HTML,trigger:{event_name:buy}")), 200);

        Campaign a = dao.getCampaigns("campaign_id = ?", new String[]{"a"}).get(0);
        assertEquals(CampaignTemplateType.HTML, a.campaignMeta.templateType);
        assertEquals("buy", a.campaignMeta.filter.eventName);
        assertEquals(2, a.campaignState.showCount);
        assertTrue(a.campaignState.clicked);
        assertEquals(200, a.lastReceivedTime);
        Campaign b = dao.getCampaigns("campaign_id = ?", new String[]{"b"}).get(0);
        assertEquals("expired", b.status);
        assertTrue(b.campaignMeta.delivery.contexts.contains("home"));
        // After deleteExpired, only a remains.
        dao.deleteExpired(0);
        assertEquals(1, dao.getCampaigns(null, null).size());

        // a row whose state is not JSON is left out
        ContentValues bad = new MarshallingHelper().campaignToContentValues(b);
        bad.put("state", "x");
        StorageManager.instance.getDbAdapter(context).insert(CampaignDao.TABLE_CAMPAIGNS, bad);
        // The count stays at 1, which shows that one bad row does not fail the whole read.
        assertEquals(1, dao.getCampaigns(null, null).size());

        // id -1 is used for a new row; the requestId and the JSON payload must come back unchanged
        // from getEvents.
        dao.addEvent(new CampaignEvent(-1, 7, "r1", new JSONObject("{k:1}")));
        List<CampaignEvent> events = dao.getEvents();
        assertEquals("r1", events.get(0).requestId);
        assertEquals(1, events.get(0).payload.getInt("k"));
    }
}
