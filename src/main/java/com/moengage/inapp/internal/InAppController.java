/*
 * Process-wide singleton that holds the in-app module's shared state and renders campaigns.
 * Lifecycle callbacks set and clear the front activity through a weak reference. Events that
 * arrive before the first sync attempt are buffered, and the buffer is cleared when
 * onSyncAttemptComplete runs; later events go straight to the executor for trigger checks.
 * showInApp writes an HTML payload to the campaign's asset folder, posts view creation to the main
 * thread and records a SHOWN update; a click records CLICKED back on the executor.
 */
package com.moengage.inapp.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.model.Event;
import com.moengage.core.internal.utils.DateTimeUtils;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.inapp.internal.jobs.ShowTriggerHandler;
import com.moengage.inapp.internal.jobs.UpdateCampaignStateJob;
import com.moengage.inapp.internal.model.CampaignEvent;
import com.moengage.inapp.internal.model.CampaignPayload;
import com.moengage.inapp.internal.model.HtmlCampaign;
import com.moengage.inapp.internal.model.NativeCampaignPayload;
import com.moengage.inapp.internal.model.enums.CampaignUpdateType;
import com.moengage.inapp.internal.model.meta.Campaign;
import com.moengage.inapp.internal.repository.HtmlAssetsCleaner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Keeps the module's state between jobs (the activity in front, sync state, events waiting for
 * the sync, the last self-handled payload) and shows campaigns. Jobs run one at a time on the
 * module's executor; views are added on the main thread.
 */
public final class InAppController {
    private static InAppController instance;

    /**
     * A single thread means queued jobs run in submission order and never overlap.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, because views may only be added on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak, so a stopped activity can be collected. It starts empty, so showInApp does nothing
     * until an activity is set.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private boolean syncPending;
    private boolean syncAttempted;
    private final List<Event> pendingEvents = new ArrayList<>();
    private NativeCampaignPayload selfHandledPayload;

    private InAppController() {
    }

    /**
     * Synchronized, so concurrent first calls get the same instance.
     */
    public static synchronized InAppController getInstance() {
        if (instance == null) {
            instance = new InAppController();
        }
        return instance;
    }

    void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    void clearCurrentActivity(Activity activity) {
        // Clears only when the stopped activity is the one in front. A stop that arrives after the
        // next activity's start leaves the new activity in place.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    public String getCurrentActivityName() {
        Activity activity = currentActivity.get();
        return activity == null ? null : activity.getClass().getName();
    }

    public boolean isSyncPending() {
        return syncPending;
    }

    /**
     * A new user needs the campaign meta synced at the next app open, whatever the interval.
     */
    void onLogout() {
        syncPending = true;
        // Resetting the attempt flag makes events buffer again until the next sync attempt
        // completes.
        syncAttempted = false;
    }

    public void onSyncSuccess(Context context) {
        // Clears only the pending flag. Event buffering depends on syncAttempted, which only
        // onSyncAttemptComplete sets.
        syncPending = false;
    }

    public void onSyncAttemptComplete() {
        syncAttempted = true;
        // Buffered events are dropped here, so anyone who needs them must read getPendingEvents
        // before this runs.
        synchronized (pendingEvents) {
            pendingEvents.clear();
        }
    }

    public List<Event> getPendingEvents() {
        synchronized (pendingEvents) {
            // Returns a copy, so callers can iterate while onEvent keeps adding under the lock.
            return new ArrayList<>(pendingEvents);
        }
    }

    /**
     * An event before the first sync attempt waits for it; after, it is checked at once.
     */
    void onEvent(Context context, Event event) {
        synchronized (pendingEvents) {
            if (!syncAttempted) {
                pendingEvents.add(event);
                return;
            }
        }
        // Runs outside the lock. It is queued on the single executor, so trigger checks follow
        // event order.
        executor.execute(() -> processPendingEvent(context, event));
    }

    public void processPendingEvent(Context context, Event event) {
        new ShowTriggerHandler(context, event).show();
    }

    /**
     * Shows the campaign over the activity in front (an HTML payload in a web view, a native one
     * as its text) and records it as shown. Nothing is shown without an activity.
     */
    public void showInApp(Context context, Campaign campaign, CampaignPayload payload) {
        Activity activity = currentActivity.get();
        if (activity == null) {
            MoEngageLogger.verbose("InApp_5.2.2_InAppController showInApp() : No activity to show on");
            return;
        }
        String campaignId = campaign.campaignMeta.campaignId;
        String url = null;
        try {
            // Only HTML payloads need a file. For any other payload, url stays null, which selects
            // the TextView branch below.
            if (payload instanceof HtmlCampaign) {
                File folder = HtmlAssetsCleaner.assetsFolder(context, campaignId);
                // The mkdirs result is not checked. If the folder cannot be created, opening the
                // stream throws and the catch ends the show.
                folder.mkdirs();
                File page = new File(folder, "index.html");
                try (FileOutputStream out = new FileOutputStream(page)) {
                    // The page is rewritten in UTF-8 on every show, so it always holds the payload
                    // being shown.
                    out.write(((HtmlCampaign) payload).htmlContent.getBytes(StandardCharsets.UTF_8));
                }
                url = "file://" + page.getAbsolutePath();
            }
        } catch (Exception e) {
            MoEngageLogger.error("InApp_5.2.2_InAppController showInApp() : ", e);
            // A failed write returns before any view is posted or SHOWN is recorded.
            return;
        }
        // Copied to a final local so the lambda can capture it.
        final String pageUrl = url;
        mainHandler.post(() -> {
            View view;
            if (pageUrl != null) {
                WebView webView = new WebView(activity);
                // the page is the campaign's own file
                webView.getSettings().setAllowFileAccess(true);
                webView.loadUrl(pageUrl);
                view = webView;
            } else {
                TextView textView = new TextView(activity);
                // Every payload that is not HTML must be a NativeCampaignPayload for this cast to
                // succeed.
                textView.setText(((NativeCampaignPayload) payload).content);
                view = textView;
            }
            // Clicks hop back to the executor, so the state update and the stats write stay off
            // the main thread.
            view.setOnClickListener(v -> executor.execute(() -> onCampaignUpdate(context, campaign, CampaignUpdateType.CLICKED, false)));
            // The view is added on top of the activity's content, full width and as tall as its
            // content.
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        });
        // Recorded on the calling thread right after posting, so SHOWN is stored even before the
        // main thread attaches the view.
        onCampaignUpdate(context, campaign, CampaignUpdateType.SHOWN, false);
    }

    /**
     * Updates the campaign's state and keeps a stats event for the upload.
     */
    void onCampaignUpdate(Context context, Campaign campaign, CampaignUpdateType type, boolean selfHandledOnly) {
        String campaignId = campaign.campaignMeta.campaignId;
        // The state update is outside the try. Only a failure while building or storing the stats
        // event is logged and swallowed.
        new UpdateCampaignStateJob(context, type, campaignId, selfHandledOnly).update();
        try {
            // The stat holds the campaign id, the update type's name (for example SHOWN or
            // CLICKED) and the campaign context.
            JSONObject stat = new JSONObject().put("campaign_id", campaignId).put("event", type.name())
                    .put("campaign_context", campaign.campaignMeta.campaignContext);
            RepositoryProvider.getRepository(context, SdkConfig.getConfig()).addStatsEvent(
                    new CampaignEvent(-1, DateTimeUtils.currentSeconds(), UUID.randomUUID().toString(), stat));
        } catch (Exception e) {
            MoEngageLogger.error("InApp_5.2.2_InAppController onCampaignUpdate() : ", e);
        }
    }

    /**
     * Keeps a self-handled payload for the app, which takes it with takeSelfHandledPayload().
     */
    public void showSelfHandledInApp(NativeCampaignPayload payload) {
        // Overwrites any payload not yet taken, so only the latest one is kept.
        selfHandledPayload = payload;
    }

    NativeCampaignPayload takeSelfHandledPayload() {
        // Reading and clearing in one step means a second take returns null until a new payload is
        // stored.
        NativeCampaignPayload payload = selfHandledPayload;
        selfHandledPayload = null;
        return payload;
    }
}
