/*
 * Runs the in-app flow end to end: meta sync on app open, eligibility on activity start, payload
 * fetch, display in a Robolectric activity, clicks, stats upload on app close, self-handled
 * delivery, opt-out and event triggers. InAppController does its work on its executor, and the
 * views appear only after the main looper runs. For that reason every step that starts work is
 * followed by await before anything is checked. Each test starts from reset remote config, opt-out
 * off, cleared campaign data and one activity already set up.
 */
package com.moengage.inapp.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.RemoteConfigManager;
import com.moengage.core.inapp.InAppManager;
import com.moengage.core.internal.model.Event;
import com.moengage.core.internal.model.InAppMessage;
import com.moengage.core.internal.model.InAppRequest;
import com.moengage.core.internal.storage.SdkStateParser;
import com.moengage.core.internal.storage.StorageProvider;
import com.moengage.core.internal.utils.DateTimeUtils;
import com.moengage.core.storage.prefs.PrefsStore;
import com.moengage.inapp.internal.repository.CampaignRepository;
import com.moengage.inapp.internal.repository.HtmlAssetsCleaner;

import java.io.File;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InAppHandlerImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final InAppManager manager = InAppManager.getInstance();
    private StandInServer server;
    private CampaignRepository repository;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // The app id app becomes the suffix of the endpoint paths below, such as
        // /v3/inapp/meta/app.
        SdkConfig.getConfig().appId = "app";
        PrefsStore prefs = new PrefsStore(context, SdkConfig.getConfig());
        // The stored remote config and opt-out flag are reset before loading, so each test starts
        // from the same settings whatever an earlier test stored.
        prefs.putString(SdkStateParser.KEY_REMOTE_CONFIG, "");
        prefs.putBoolean(StorageProvider.KEY_OPT_OUT, false);
        RemoteConfigManager.instance.loadConfig(context);
        repository = RepositoryProvider.getRepository(context, SdkConfig.getConfig());
        // The repository is shared across tests, so stored campaigns, stats and the asset delete
        // time are cleared here.
        repository.clearData();
        activity = Robolectric.buildActivity(Activity.class).setup().get(); // opens the app: one sync, no answer
        await();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void sync(String... campaigns) throws Exception {
        // onLogout comes first, so this open syncs again even though the previous answer set a
        // sync_interval of 3600 seconds.
        InAppController.getInstance().onLogout();
        // The keys are unquoted, which the lenient org.json parser accepts, and the campaigns are
        // joined with commas into one array.
        server.answer("/v3/inapp/meta/app", 200, "{sync_interval:3600,campaigns:[" + String.join(",", campaigns) + "]}");
        manager.onAppOpen(context);
        await();
    }

    private static String meta(String id, String extra) {
        // Expiry is one hour ahead, so the campaign is live, and max_show_count 1 lets each
        // campaign show only once. extra is appended after the defaults, so a repeated key such as
        // inapp_type takes its value from extra.
        return "{campaign_id:" + id + ",expiry_time:" + (DateTimeUtils.currentSeconds() + 3600)
                + ",delivery_control:{priority:1,max_show_count:1},inapp_type:NATIVE,template_type:POP_UP" + extra + "}";
    }

    private void await() throws Exception {
        // Waiting on an empty task lets the work queued before it finish, and the tests depend on
        // that order; the main looper is then drained so that any view posted by that work is
        // attached.
        InAppController.getInstance().executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View shown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The newest child of the content frame is taken as the in-app view; when nothing new is
        // shown, it is whatever was there before, which the HTML test compares against.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void appOpenSyncsMetaDropsMissingCampaignsAndClearsOldAssets() throws Exception {
        InAppController.getInstance().onLogout();
        // An event that arrives before any meta sync is held as pending, and the sync must consume
        // it, leaving the list empty.
        InAppController.getInstance().onEvent(context, new Event("buy", null));
        sync(meta("g", ""), meta("h", ",inapp_type:HTML"));
        assertTrue(InAppController.getInstance().getPendingEvents().isEmpty());
        assertEquals(2, repository.getAllCampaigns().size());
        // The sync rebuilds the cache, and g is expected first in its general campaigns.
        assertEquals("g", repository.getInAppCache().getGeneralCampaigns().get(0).campaignMeta.campaignId);

        File assets = HtmlAssetsCleaner.assetsFolder(context, "h");
        assets.mkdirs();
        // With the last clean-up 800 seconds ago the folder survives a sync; at 901 seconds, with
        // h gone from the answer, the folder is removed along with the campaign.
        repository.storeHtmlAssetsDeleteTime(DateTimeUtils.currentSeconds() - 800);
        sync(meta("g", ""), meta("h", ",inapp_type:HTML"));
        assertTrue(assets.exists());
        repository.storeHtmlAssetsDeleteTime(DateTimeUtils.currentSeconds() - 901);
        sync(meta("g", ""));
        assertFalse(assets.exists());
        assertEquals(1, repository.getAllCampaigns().size());
        // The expected 4 is the open in setUp plus the three sync calls, so this open, made
        // without onLogout and inside the 3600-second interval, must send no request.
        manager.onAppOpen(context);
        await();
        assertEquals(4, server.requests("/v3/inapp/meta/app").size());
    }

    @Test
    public void activityStartShowsCampaignRecordsShownAndClickedAndUploadsStats() throws Exception {
        sync(meta("g", ""));
        server.answer("/v3/inapp/campaigns/g", 200, "{inapp_type:NATIVE,template_type:POP_UP,campaign_id:g,content:Hello}");
        // Starting the activity checks that g is eligible, fetches its payload from
        // /v3/inapp/campaigns/g and shows it as a TextView holding the content text.
        manager.onActivityStarted(activity);
        await();
        View view = shown();
        assertEquals("Hello", ((TextView) view).getText().toString());
        // The campaign is counted as shown in its stored state before any click.
        assertEquals(1, repository.getCampaignById("g").campaignState.showCount);
        view.performClick();
        await();
        assertTrue(repository.getCampaignById("g").campaignState.clicked);

        // shown once already: no longer eligible, so no payload is fetched
        manager.onActivityStarted(activity);
        await();
        assertEquals(1, server.requests("/v3/inapp/campaigns/g").size());

        // A 500 on the stats upload keeps the two recorded stats for the next app close; after a
        // 200 they are gone, and the retried body, at request index 1, includes CLICKED.
        server.answer("/v3/inapp/stats/app", 500, "");
        manager.onAppClose(context);
        await();
        assertEquals(2, repository.getStats().size());
        server.answer("/v3/inapp/stats/app", 200, "{}");
        manager.onAppClose(context);
        await();
        assertTrue(repository.getStats().isEmpty());
        assertTrue(server.requests("/v3/inapp/stats/app").get(1).bodyText().contains("CLICKED"));
    }

    @Test
    public void htmlCampaignShowsInWebViewOnlyWithPayload() throws Exception {
        // delivery.screen_name is set to the activity's class name, so h is eligible on this
        // activity.
        sync(meta("h", ",inapp_type:HTML,delivery:{screen_name:'" + activity.getClass().getName() + "'}"));
        // When the payload fetch fails, no view is added and the show count stays 0, so a failed
        // fetch does not use up the campaign.
        server.answer("/v3/inapp/campaigns/h", 500, "");
        View before = shown();
        manager.onActivityStarted(activity);
        await();
        assertEquals(before, shown());
        assertEquals(0, repository.getCampaignById("h").campaignState.showCount);

        server.answer("/v3/inapp/campaigns/h", 200, "{inapp_type:HTML,campaign_id:h,html:'<b>Hi</b>'}");
        manager.onActivityStarted(activity);
        await();
        // HTML content is loaded from a path ending in inapp/html/h/index.html.
        assertTrue(shadowOf((WebView) shown()).getLastLoadedUrl().endsWith("inapp/html/h/index.html"));
    }

    @Test
    public void selfHandledCampaignGoesToTheAppAndOptedOutShowsNothing() throws Exception {
        sync(meta("s", ",template_type:SELF_HANDLED"), meta("g", ""));
        // A self-handled campaign is not drawn; getInAppMessage returns its payload to the app and
        // counts it as shown. With s used up and g not self-handled, the second request gets null.
        server.answer("/v3/inapp/campaigns/s", 200, "{inapp_type:NATIVE,template_type:SELF_HANDLED,campaign_id:s,payload:data}");
        InAppMessage message = manager.getInAppMessage(new InAppRequest());
        assertEquals("data", message.payload);
        assertEquals(1, repository.getCampaignById("s").campaignState.showCount);
        assertNull(manager.getInAppMessage(new InAppRequest()));

        // With opt-out on, starting the activity fetches nothing, even for g, which is still
        // eligible.
        new PrefsStore(context, SdkConfig.getConfig()).putBoolean(StorageProvider.KEY_OPT_OUT, true);
        manager.onActivityStarted(activity);
        await();
        assertTrue(server.requests("/v3/inapp/campaigns/g").isEmpty());
    }
    @Test
    public void triggerEventShowsOnlyWhenItsFilterMatches() throws Exception {
        // The campaign is bound to the event buy, with the condition amount gt 10.
        sync(meta("t", ",trigger:{event_name:buy,condition:{attribute:amount,operator:gt,value:10}}"));
        server.answer("/v3/inapp/campaigns/t", 200, "{inapp_type:NATIVE,template_type:POP_UP,campaign_id:t,content:Deal}");
        manager.onActivityStarted(activity);
        // amount 5 fails the condition and view is the wrong event, so neither one fetches the
        // payload; only buy with amount 50 does.
        InAppController.getInstance().onEvent(context, new Event("buy", new JSONObject("{amount:5}")));
        InAppController.getInstance().onEvent(context, new Event("view", new JSONObject("{amount:50}")));
        await();
        assertTrue(server.requests("/v3/inapp/campaigns/t").isEmpty());
        InAppController.getInstance().onEvent(context, new Event("buy", new JSONObject("{amount:50}")));
        await();
        assertEquals("Deal", ((TextView) shown()).getText().toString());
    }
}
