/*
 * Runs a background sync of trigger campaigns through the shared repository, then reports the job
 * as finished to its callback when a job descriptor was supplied. The task declares that it needs
 * the network and identifies itself with a fixed task tag.
 */
package com.moengage.rtt.internal.repository;

import android.content.Context;

import com.moengage.core.internal.executor.BaseTask;
import com.moengage.core.internal.executor.TaskResult;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.model.JobInfo;
import com.moengage.rtt.internal.RttController;

public final class CampaignSyncTask extends BaseTask {
  private final String tag = "RTT_1.2.00_CampaignSyncTask";
  /**
   * Optional job descriptor; when it is null, no completion callback is made.
   */
  private final JobInfo jobInfo;

  public CampaignSyncTask(Context context, JobInfo jobInfo) {
    super(context);
    this.jobInfo = jobInfo;
  }

  @Override
  public TaskResult execute() {
    try {
      MoEngageLogger.verbose(this.tag + " execute() : Executing Task");
      // The callback below is inside the same try block, so a sync that throws skips `jobComplete`
      // and only logs the error.
      RttController.instance.getRepository(this.context).syncCampaigns();
      if (jobInfo != null) {
        jobInfo.jobCallback.jobComplete(jobInfo);
      }

      MoEngageLogger.verbose(this.tag + " execute() : Completed Task");
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " execute() : ", e);
    }

    // Returns the result object inherited from the base task, whether or not the sync succeeded.
    return this.taskResult;
  }

  @Override
  public boolean isNetworkRequired() {
    return true;
  }

  @Override
  public String getTaskTag() {
    return "RTT_CAMPAIGN_SYNC";
  }
}
