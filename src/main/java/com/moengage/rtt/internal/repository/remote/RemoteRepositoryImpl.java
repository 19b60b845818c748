/*
 * Sends the trigger module's two calls through the core ApiManager. Each method builds a JSON
 * body, posts it to a path ending in the request's appId, and passes the status and body to
 * ResponseParser. Any exception, whether from building JSON or from the network, is logged and
 * turned into a failed response, so callers never see an exception from this class.
 */
package com.moengage.rtt.internal.repository.remote;

import android.content.Context;

import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.rest.NetworkResponse;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.network.api.ApiManager;
import com.moengage.rtt.internal.model.network.SyncRequest;
import com.moengage.rtt.internal.model.network.SyncResponse;
import com.moengage.rtt.internal.model.network.UisRequest;
import com.moengage.rtt.internal.model.network.UisResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the sync and payload calls to the data centre through the core's API manager. A call that
 * cannot be made gives a failed response.
 */
public final class RemoteRepositoryImpl implements RemoteRepository {
  private final String tag = "RTT_1.2.00_RemoteRepositoryImpl";
  private final ApiManager apiManager;
  private final ResponseParser parser = new ResponseParser();

  public RemoteRepositoryImpl(Context context) {
    // One ApiManager per instance; RttController creates this repository only once.
    this.apiManager = new ApiManager(context);
  }

  @Override
  public SyncResponse fetchCampaigns(SyncRequest syncRequest) {
    try {
      // query_params comes first, followed by the sync fields, which are added to the same object.
      JSONObject body = withParams(syncRequest).put("campaign_ids", new JSONArray(syncRequest.getCampaignIds()))
          .put("last_sync_time", syncRequest.getLastSyncTime()).put("timezone", syncRequest.getTimezone());
      NetworkResponse response = this.apiManager.post("/v1/devicetriggers/sync/" + syncRequest.appId, null, body);
      // Only status 200 counts as success; any other code makes the parser return a failed
      // response without reading the body.
      return this.parser.parseSyncResponse(response.statusCode == 200, response.responseBody);
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " fetchCampaigns() : ", e);
      return new SyncResponse(false, null);
    }
  }

  @Override
  public UisResponse fetchUis(UisRequest uisRequest) {
    try {
      JSONObject body = withParams(uisRequest).put("campaign_id", uisRequest.getCampaignId())
          .put("event", uisRequest.getDataPoint()).put("timezone", uisRequest.getTimezone());
      NetworkResponse response = this.apiManager.post("/v1/devicetriggers/uis/" + uisRequest.appId, null, body);
      // Same rule as the sync call: anything but 200 gives a failed UisResponse.
      return this.parser.parseUisResponse(response.statusCode == 200, response.responseBody);
    } catch (Exception e) {
      MoEngageLogger.error(this.tag + " fetchUis() : ", e);
      return new UisResponse(false, null);
    }
  }

  private JSONObject withParams(BaseRequest request) throws Exception {
    JSONObject body = new JSONObject();
    // When the base request has no default params, query_params is left out entirely instead of
    // being sent as null.
    return request.defaultParams == null ? body : body.put("query_params", request.defaultParams);
  }
}
