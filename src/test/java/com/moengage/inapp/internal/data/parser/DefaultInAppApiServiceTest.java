/*
 * Checks DefaultInAppApiService against a local server that answers a path with a set status and
 * body and records each request. fetchCampaign turns each payload answer into a native, HTML or
 * self-handled payload, flags a parse failure, or keeps the status and body when the server
 * returns an error. syncInAppMeta reads the sync interval and the campaigns that parse. The fetch
 * helper sets the answer for one campaign path and sends fixed screen, context, trigger event and
 * device info, so each case varies only the id, status and body.
 */
package com.moengage.inapp.internal.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.moengage.core.internal.model.BaseRequest;
import com.moengage.core.internal.model.DeviceInfo;
import com.moengage.inapp.internal.model.HtmlCampaign;
import com.moengage.inapp.internal.model.NativeCampaignPayload;
import com.moengage.inapp.internal.model.SelfHandledPayload;
import com.moengage.inapp.internal.model.TriggerEvent;
import com.moengage.inapp.internal.model.enums.CampaignTemplateType;
import com.moengage.inapp.internal.model.network.InAppMetaRequest;
import com.moengage.inapp.internal.model.network.InAppMetaResponse;
import com.moengage.inapp.internal.model.network.PayloadRequest;
import com.moengage.inapp.internal.model.network.PayloadResponse;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DefaultInAppApiServiceTest {
    private StandInServer server;
    private final DefaultInAppApiService service = new DefaultInAppApiService();

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private PayloadResponse fetch(String id, int status, String body) throws Exception {
        server.answer("/v3/inapp/campaigns/" + id, status, body);
        // Screen Main, context home and trigger event buy with {x:1} are sent in every request;
        // the first test reads them back from the recorded body.
        return service.fetchCampaign(new PayloadRequest(new BaseRequest("app", new JSONObject()), id, "Main",
                Collections.singletonList("home"), new TriggerEvent("buy", new JSONObject("{x:1}"), "t"), null,
                new DeviceInfo("MOBILE", 35, "m", "f"), CampaignTemplateType.NATIVE));
    }

    @Test
    public void nativeHtmlAndSelfHandledPayloadsParse() throws Exception {
        NativeCampaignPayload text = (NativeCampaignPayload) fetch("n", 200,
                "{inapp_type:NATIVE,template_type:POP_UP,campaign_id:n,content:Hello}").payload;
        assertEquals("Hello", text.content);
        // The body carries the trigger as trigger_event.name and the screen as screen_name.
        JSONObject sent = new JSONObject(server.requests("/v3/inapp/campaigns/n").get(0).bodyText());
        assertEquals("buy", sent.getJSONObject("trigger_event").getString("name"));
        assertEquals("Main", sent.getString("screen_name"));

        // An HTML payload needs no template type and carries its markup in html.
        HtmlCampaign html = (HtmlCampaign) fetch("h", 200, "{inapp_type:HTML,campaign_id:h,html:'<p>x</p>'}").payload;
        assertEquals("<p>x</p>", html.htmlContent);
        // SELF_HANDLED wins over inapp_type NATIVE, and the payload string is kept as text rather
        // than parsed.
        SelfHandledPayload self = (SelfHandledPayload) fetch("s", 200,
                "{inapp_type:NATIVE,template_type:SELF_HANDLED,campaign_id:s,payload:'{a:1}'}").payload;
        assertEquals("SELF_HANDLED", self.getTemplateType());
        assertEquals("{a:1}", self.content);
    }

    @Test
    public void badPayloadsAndErrorAnswersGiveNoPayload() throws Exception {
        // A missing inapp_type, the unknown type VIDEO and a NATIVE POP_UP without content are
        // each reported as a parse failure rather than thrown to the caller.
        PayloadResponse noType = fetch("a", 200, "{campaign_id:a,content:x}");
        assertTrue(noType.hasParsingException);
        assertTrue(fetch("b", 200, "{inapp_type:VIDEO,campaign_id:b}").hasParsingException);
        assertTrue(fetch("c", 200, "{inapp_type:NATIVE,template_type:POP_UP,campaign_id:c}").hasParsingException);
        // A 500 keeps the raw status and body and leaves the payload null.
        PayloadResponse failed = fetch("d", 500, "down");
        assertEquals(500, failed.statusCode);
        assertEquals("down", failed.response);
        assertNull(failed.payload);
    }

    @Test
    public void metaSyncKeepsTheCampaignsThatParse() {
        // Campaign b has only an id, so it fails to parse and is dropped while a is kept; one bad
        // campaign does not fail the whole sync.
        server.answer("/v3/inapp/meta/app", 200, "{sync_interval:60,campaigns:[{campaign_id:a,expiry_time:9,"
                + "delivery_control:{},inapp_type:NATIVE,template_type:POP_UP},{campaign_id:b}]}");
        InAppMetaResponse response = service.syncInAppMeta(new InAppMetaRequest(
                new com.moengage.core.internal.model.SdkInstance("app", null, true), new DeviceInfo("MOBILE", 35, "m", "f")));
        assertTrue(response.isSuccess);
        assertEquals(60, response.syncInterval);
        assertEquals(1, response.campaigns.size());
        // A 404 makes the whole sync unsuccessful.
        server.answer("/v3/inapp/meta/app", 404, "");
        assertTrue(!service.syncInAppMeta(new InAppMetaRequest(
                new com.moengage.core.internal.model.SdkInstance("app", null, true), new DeviceInfo("MOBILE", 35, "m", "f"))).isSuccess);
    }
}
