/*
 * Drives NetworkApiClient through ApiManager against a local server that answers each path with a
 * set status and body and records each request with its headers and body. A new server is started
 * before each test and stopped after it. Every request shares a BaseRequest for app id app1, so
 * each path ends in /app1. The tests fix which status codes each call treats as success and what
 * each call sends in its headers and body.
 */
package com.moengage.core.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.model.SdkMeta;
import com.moengage.core.network.payload.ApiResult;
import com.moengage.core.network.payload.ConfigApiRequest;
import com.moengage.core.network.payload.DeviceAddPayload;
import com.moengage.core.network.payload.DeviceAddRequest;
import com.moengage.core.network.payload.ReportAddPayload;
import com.moengage.core.network.payload.ReportAddRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkApiClientTest {
    private StandInServer server;
    private NetworkApiClient client;
    private final BaseRequest base = new BaseRequest("app1", new JSONObject());

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        client = new NetworkApiClient(new ApiManager(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ReportAddRequest report(boolean test) throws Exception {
        // The boolean picks the endpoint: false posts to /v2/report/add and true posts to
        // /integration/report/add, matching the answers set below.
        return new ReportAddRequest(base, "r1", new ReportAddPayload(new JSONObject().put("viewsCount", 1), new JSONObject()), test);
    }

    @Test
    public void configCall() {
        server.answer("/v3/sdkconfig/app1", 200, "{\"a_s\":\"allowed\"}");
        ApiResult result = client.sendConfigRequest(new ConfigApiRequest(base, true));
        assertTrue(result.isSuccessful());
        assertEquals("{\"a_s\":\"allowed\"}", result.getConfigApiData().responseString);

        // A 200 with an empty body still counts as a failure, so a config call succeeds only with
        // both the right status and a body.
        server.answer("/v3/sdkconfig/app1", 200, "");
        assertFalse(client.sendConfigRequest(new ConfigApiRequest(base, true)).isSuccessful());
        // On a server error the result holds no config data at all, not an empty one.
        server.answer("/v3/sdkconfig/app1", 500, "{}");
        result = client.sendConfigRequest(new ConfigApiRequest(base, true));
        assertFalse(result.isSuccessful());
        assertNull(result.getConfigApiData());
    }

    @Test
    public void reportAddTakesTheAlternateSuccessCodeAndDeviceAddOnly200() throws Exception {
        // Report add accepts 202 as success, and the request id r1 given to ReportAddRequest is
        // sent as the Moe-request-id header.
        server.answer("/v2/report/add/app1", 202, "");
        assertTrue(client.sendReportAddRequest(report(false)).isSuccess());
        assertEquals("r1", server.requests("/v2/report/add/").get(0).headers.get("Moe-request-id").get(0));
        server.answer("/integration/report/add/app1", 400, "bad");
        assertFalse(client.sendReportAddRequest(report(true)).isSuccess());

        DeviceAddRequest device = new DeviceAddRequest(base, "d1", new DeviceAddPayload(new JSONObject().put("os", "ANDROID"), new SdkMeta("b1", "t1"), new JSONObject()));
        // Unlike report add, device add rejects 202 and accepts only 200.
        server.answer("/v2/device/add/app1", 202, "");
        assertFalse(client.sendDeviceAddRequest(device));
        server.answer("/v2/device/add/app1", 200, "{}");
        assertTrue(client.sendDeviceAddRequest(device));
        // Index 1 is the second device request, the one answered with 200; the SdkMeta value b1 is
        // sent as meta.bid.
        assertEquals("b1", new JSONObject(server.requests("/v2/device/add/").get(1).bodyText()).getJSONObject("meta").getString("bid"));
    }
}
