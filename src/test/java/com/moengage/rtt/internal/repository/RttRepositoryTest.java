/*
 * Drives the device-trigger repository end to end against a local HTTP server. Remote config is
 * written into prefs and reloaded to allow or block the feature. A sync response carrying
 * campaigns, a minimum delay and a DND window is served, and CampaignSyncTask stores it. The tests
 * check what was stored and what was sent, and how a second sync merges with earlier show details
 * and drops expired campaigns. They also check that a blocked or disabled state sends nothing yet
 * still reports a result, and how the campaign to show is chosen and its payload fetched.
 */
package com.moengage.rtt.internal.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.RemoteConfigManager;
import com.moengage.core.config.RemoteConfigTest;
import com.moengage.core.internal.model.Event;
import com.moengage.core.internal.model.JobInfo;
import com.moengage.core.internal.model.JobResult;
import com.moengage.core.internal.storage.SdkStateParser;
import com.moengage.core.storage.prefs.PrefsStore;
import com.moengage.rtt.internal.RttController;
import com.moengage.rtt.internal.RttStateManager;
import com.moengage.rtt.internal.model.TriggerCampaign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RttRepositoryTest {
  /**
   * Sync requests go to this path plus a suffix, so answers are set with a trailing '*' as a
   * prefix, and sent requests are looked up by this prefix.
   */
  private static final String SYNC = "/v1/devicetriggers/sync/";
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Collects every JobResult that CampaignSyncTask hands back through JobInfo's callback; counting
   * them shows that each sync run reported once, whether or not it reached the server.
   */
  private final List<JobResult> told = new ArrayList<>();
  private StandInServer server;
  private RttRepository repository;

  /**
   * The condition is fixed to amount gt 100 and max_count to 2. An expiry of -1 leaves expiry_time
   * out. extra is spliced in just before the closing brace, so it must begin with a comma; the
   * tests also use it to repeat keys such as status or max_count and rely on the value given in
   * extra being the one read.
   */
  public static String campaign(String id, String event, long expiry, String extra) {
    return "{\"campaign_id\":\"" + id + "\",\"event_name\":\"" + event + "\",\"condition\":{\"attribute\":\"amount\","
        + "\"operator\":\"gt\",\"value\":100},\"max_count\":2,\"max_sync_delay\":86400000,"
        + (expiry == -1 ? "" : "\"expiry_time\":" + expiry + ",") + "\"status\":\"active\"" + extra + "}";
  }

  /**
   * Stores the JSON under the SDK's remote config key and reloads it, so that d_t, a_s and similar
   * values take effect before the next sync.
   */
  private void config(String json) {
    new PrefsStore(context, SdkConfig.getConfig()).putString(SdkStateParser.KEY_REMOTE_CONFIG, json);
    RemoteConfigManager.instance.loadConfig(context);
  }

  /**
   * Every sync answers with min_delay 60000 and a DND window from 1320 to 420. The task's execute
   * is called directly on this thread, and the assertions just after each call rely on its result
   * already being in told.
   */
  private void sync(String... campaigns) {
    server.answer(SYNC + "*", 200, "{\"min_delay\":60000,\"dnd\":{\"start\":1320,\"end\":420},\"campaigns\":["
        + String.join(",", campaigns) + "]}");
    new CampaignSyncTask(context, new JobInfo(null, told::add)).execute();
  }

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start();
    RemoteConfigTest.awaitStartSync();
    config("{\"d_t\":\"allowed\"}");
    // Each test runs in a new Application: the controller's repository must be built over it.
    java.lang.reflect.Field field = RttController.class.getDeclaredField("repository");
    field.setAccessible(true);
    field.set(RttController.instance, null);
    repository = RttController.instance.getRepository(context);
    // clearData drops campaigns and state left by an earlier test, so counts such as the two
    // active ids start from zero.
    repository.clearData();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void syncStoresThenUpdatesKeepingShowDetailsAndDropsExpired() throws Exception {
    // An expiry one hour ahead keeps both campaigns active through the first sync.
    long future = System.currentTimeMillis() + 3600_000L;
    sync(campaign("c1", "cart", future, ""), campaign("c2", "buy", future, ""));
    // One sync run gives exactly one JobResult.
    assertEquals(1, told.size());
    assertTrue(RttStateManager.instance.isCampaignSyncDone());
    assertEquals(2, repository.getActiveCampaignIds().size());
    assertEquals(60000L, repository.getMinimumDelay());
    assertEquals(1320L, repository.getDndTime().getStartTime());
    assertTrue(repository.getCache().getTriggerEvents().contains("buy"));
    JSONObject request = new JSONObject(server.requests(SYNC).get(0).bodyText());
    // The first sync request carries the configured app id under query_params.app_id.
    assertEquals(SdkConfig.getConfig().appId, request.getJSONObject("query_params").getString("app_id"));

    // Records a show of c1 at time 5, so the second sync can be checked for keeping both the show
    // count and the last show time.
    repository.recordShown(repository.getCampaignById("c1"), 5L);
    // In the second sync, c1 arrives with no expiry_time and with priority 7, while c2 arrives
    // with expiry_time 1, long past.
    sync(campaign("c1", "cart", -1, ",\"priority\":7"), campaign("c2", "buy", 1L, ""));
    // The second request lists both ids stored before it in campaign_ids.
    assertEquals(2, new JSONObject(server.requests(SYNC).get(1).bodyText()).getJSONArray("campaign_ids").length());
    TriggerCampaign c1 = repository.getCampaignById("c1");
    assertEquals(7L, c1.getPriority());
    // The merge takes the new priority and keeps c1's earlier expiry, because the new record has
    // none. It also keeps c1's show count and the last show time. c2 is gone as expired, and with
    // it its trigger event "buy", which leaves only "cart".
    assertEquals(future, c1.getExpiryTime());
    assertEquals(1L, c1.getShowDetails().getShowCount());
    assertEquals(5L, repository.getLastShowTime());
    assertNull(repository.getCampaignById("c2"));
    assertEquals(1, repository.getCache().getTriggerEvents().size());
    assertEquals(2, told.size());
  }

  @Test
  public void blockedAccountOrFeatureOrDisabledSdkMakesNoCall() {
    // Each of three runs is blocked a different way: first by d_t, then by account status a_s,
    // then by the SDK-enabled pref. None reaches the server, yet each still reports a result,
    // hence 3.
    config("{\"d_t\":\"blocked\"}");
    sync();
    config("{\"d_t\":\"allowed\",\"a_s\":\"blocked\"}");
    sync();
    config("{\"d_t\":\"allowed\"}");
    new PrefsStore(context, SdkConfig.getConfig()).putBoolean(SdkStateParser.KEY_SDK_ENABLED, false);
    sync();
    assertTrue(server.requests(SYNC).isEmpty());
    assertEquals(3, told.size());
  }

  @Test
  public void campaignToShowIsTheFirstValidMatchAndPayloadIsFetched() throws Exception {
    long future = System.currentTimeMillis() + 3600_000L;
    // All three campaigns trigger on cart, with priorities 9, 5 and 1. top has max_count 0, so it
    // is never valid, and c1 adds a min_delay of 60000. An amount of 150 passes gt 100, so the
    // pick is c1.
    sync(campaign("top", "cart", future, ",\"priority\":9,\"max_count\":0"), campaign("c1", "cart", future, ",\"priority\":5,\"min_delay\":60000"),
        campaign("low", "cart", future, ",\"priority\":1"));
    Event rich = new Event("cart", new JSONObject().put("amount", 150));
    TriggerCampaign shown = repository.getCampaignToShow(rich);
    assertEquals("c1", shown.getCampaignId());
    // An amount of 50 fails the gt 100 condition, and event "other" matches no campaign's event,
    // so both give null.
    assertNull(repository.getCampaignToShow(new Event("cart", new JSONObject().put("amount", 50))));
    assertNull(repository.getCampaignToShow(new Event("other", null)));

    // The payload request posts the campaign id and the event's attributes to the uis path. A 200
    // answer yields the payload, while the 500 set below makes fetchTriggerPayload give null.
    server.answer("/v1/devicetriggers/uis/*", 200, "{\"campaign_id\":\"c1\",\"payload\":{\"title\":\"Hi\"}}");
    assertEquals("Hi", repository.fetchTriggerPayload(shown, rich).getPayload().getString("title"));
    JSONObject sent = new JSONObject(server.requests("/v1/devicetriggers/uis/").get(0).bodyText());
    assertEquals("c1", sent.getString("campaign_id"));
    assertEquals(150, sent.getJSONObject("event").getJSONObject("attributes").getInt("amount"));
    server.answer("/v1/devicetriggers/uis/*", 500, "{}");
    assertNull(repository.fetchTriggerPayload(shown, rich));

    // Once shown, c1 waits out its minimum delay and the next match is chosen.
    repository.recordShown(shown, System.currentTimeMillis());
    // top is still skipped for its max_count of 0, so the choice falls to low, and c1's show count
    // has gone from 0 to 1.
    assertEquals("low", repository.getCampaignToShow(rich).getCampaignId());
    assertEquals(1L, repository.getCampaignById("c1").getShowDetails().getShowCount());
  }
}
