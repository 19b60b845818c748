/*
 * Exercises MoEngageLogger against Robolectric's ShadowLog, and BatchLogPrinter against a local
 * server that answers a path with a set status and body and records what it receives. The first
 * test changes the shared SdkConfig log settings between calls and reads back what reached the SDK
 * log tag. The second test fills one batch of ten messages and then waits for the upload. Only the
 * second test sets the server field, so tearDown stops the server only when it exists.
 */
package com.moengage.core.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.LogConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * Exact match against everything logged so far under the SDK tag, so it suits plain messages
     * only; a message with a trace appended is searched with startsWith instead.
     */
    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MoEngage_v11602")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void eachLevelReachesLogcatOnlyWhenTheLogConfigAllowsIt() {
        // Level 5 with the flag on lets all five levels through, from error down to verbose.
        SdkConfig.getConfig().logConfig = new LogConfig(5, true);
        MoEngageLogger.error("e1");
        MoEngageLogger.warn("w1");
        MoEngageLogger.info("i1");
        MoEngageLogger.debug("d1");
        MoEngageLogger.verbose("v1");
        for (String m : new String[]{"e1", "w1", "i1", "d1", "v1"}) assertTrue(m, logged(m));

        // a throwable's trace is in the message once, at each printer (logcat's and a second one)
        List<String> printed = new ArrayList<>();
        MoEngageLogger.addPrinter(new LogPrinter() {
            public boolean isLoggable(int level, String logTag) { return true; }
            public void print(int level, String logTag, String message, Throwable t) {
                if (message.startsWith("e2")) printed.add(message); // the app's start logs on other threads
            }
        });
        MoEngageLogger.error("e2", new IllegalStateException("boom"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MoEngage_v11602")) {
            if (item.msg.startsWith("e2")) printed.add(item.msg);
        }
        assertTrue(printed.size() >= 2);
        // Splitting on "boom" gives two parts only when the exception text occurs once with text
        // after it, as the trace lines provide; a trace printed twice would give three.
        for (String m : printed) assertEquals(m, 2, m.split("boom").length);

        // Level 3 is the cut-off here: info still prints and debug is dropped.
        SdkConfig.getConfig().logConfig = new LogConfig(3, true);
        MoEngageLogger.debug("d2");
        MoEngageLogger.info("i2");
        assertFalse(logged("d2"));
        assertTrue(logged("i2"));

        // With the flag off nothing prints, not even an error that the level would allow.
        SdkConfig.getConfig().logConfig = new LogConfig(5, false);
        MoEngageLogger.error("e3");
        assertFalse(logged("e3"));
    }

    @Test
    public void tenMessagesMakeOneBatchPostedToTheDataCentre() throws Exception {
        server = StandInServer.start().answer("/v1/sdklogs/*", 200, "{}");
        // Built with level 3, so level 4 is not loggable; the test expects the tenth message to
        // complete the batch and trigger one post.
        BatchLogPrinter printer = new BatchLogPrinter(RuntimeEnvironment.getApplication(), true, 3);
        assertFalse(printer.isLoggable(4, "t"));
        for (int i = 0; i < 9; i++) printer.print(3, "t", "m" + i, null);
        printer.print(1, "t", "m9", new IllegalStateException("boom"));
        // Polls up to 100 times at 50 ms, about five seconds, because the upload has not finished
        // when print returns.
        for (int i = 0; i < 100 && server.requests("/v1/sdklogs/").isEmpty(); i++) Thread.sleep(50);

        assertEquals(1, server.requests("/v1/sdklogs/").size());
        JSONObject body = new JSONObject(server.requests("/v1/sdklogs/").get(0).bodyText());
        assertEquals(10, body.getJSONArray("logs").length());
        // Index 9 is m9, the level 1 message, which is sent with log_type error and with its stack
        // trace under details.trace.
        JSONObject last = body.getJSONArray("logs").getJSONObject(9);
        assertEquals("error", last.getString("log_type"));
        assertTrue(last.getJSONObject("details").getString("trace").contains("boom"));
    }
}
