/*
 * Implements the core SDK's in-app hooks by forwarding lifecycle and session callbacks to the
 * shared controller. Setup, app-open, show, upload and data-clearing work is queued on the
 * controller's single-threaded executor, so it runs in call order. The application context is kept
 * from initialise, app open or activity start and used by later calls. showInApp returns null
 * until one of those has run.
 */
package com.moengage.inapp.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.moengage.core.SdkConfig;
import com.moengage.core.inapp.InAppHandler;
import com.moengage.core.internal.model.InAppMessage;
import com.moengage.core.internal.model.InAppRequest;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.inapp.internal.jobs.AppOpenJob;
import com.moengage.inapp.internal.jobs.ShowInAppJob;
import com.moengage.inapp.internal.jobs.ShowSelfHandledInAppJob;
import com.moengage.inapp.internal.jobs.UpdateCampaignStateJob;
import com.moengage.inapp.internal.jobs.UploadStatsJob;
import com.moengage.inapp.internal.model.NativeCampaignPayload;
import com.moengage.inapp.internal.model.enums.CampaignUpdateType;

/**
 * The in-app module as InAppManager loads it by name: each call hands on to the module's jobs,
 * which run on the controller's executor. showInApp runs on the caller's thread, as it answers.
 */
public class InAppHandlerImpl implements InAppHandler {
    /**
     * A shared singleton, so every handler instance sees the same activity, sync state and
     * executor.
     */
    private final InAppController controller = InAppController.getInstance();
    private Context context;

    @Override
    public void initialise(Context context, SdkInstance sdkInstance) {
        // The application context is kept rather than the caller's, so no activity is held.
        this.context = context.getApplicationContext();
        controller.executor.execute(() -> InAppSetup.setup(this.context));
    }

    /**
     * The eligible self-handled campaign for the app to show itself, recorded as shown; null when
     * there is none.
     */
    @Override
    public InAppMessage showInApp(InAppRequest inAppRequest) {
        if (context == null) {
            return null;
        }
        // The job runs on the caller's thread. Whatever self-handled payload the controller holds
        // afterwards is taken and cleared on the next line.
        new ShowSelfHandledInAppJob(context).show();
        NativeCampaignPayload payload = controller.takeSelfHandledPayload();
        if (payload == null) {
            return null;
        }
        // Marked shown with the self-handled flag set. No stats event is written, unlike the
        // controller's onCampaignUpdate.
        new UpdateCampaignStateJob(context, CampaignUpdateType.SHOWN, payload.getCampaignId(), true).update();
        return new InAppMessage(payload.getCampaignId(), payload.content);
    }

    @Override
    public void onAppClose(Context context) {
        // Uses the context passed to this callback, not the stored one.
        controller.executor.execute(() -> new UploadStatsJob(context.getApplicationContext()).upload());
    }

    @Override
    public void onAppOpen(Context context) {
        this.context = context.getApplicationContext();
        controller.executor.execute(() -> new AppOpenJob(this.context).execute());
    }

    @Override
    public void onLogout(Context context) {
        // The flag change happens at once on the calling thread. Clearing stored campaigns and
        // stats is queued behind earlier jobs.
        controller.onLogout();
        controller.executor.execute(() -> RepositoryProvider.getRepository(context, SdkConfig.getConfig()).clearData());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The activity is recorded before the show job is queued, so the job finds it in front.
        context = activity.getApplicationContext();
        controller.setCurrentActivity(activity);
        controller.executor.execute(() -> new ShowInAppJob(context).show());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Nothing is queued. The front activity is only released if it is this one.
        controller.clearCurrentActivity(activity);
    }

    /**
     * A shown in-app is part of the activity's views; there is nothing more to keep.
     */
    @Override
    public void onSaveInstanceState(Context context, Bundle bundle) {
    }
}
