/*
 * Checks that showing the interstitial at position 1002 sends exactly one ad report to the local
 * mock server, posts its log bodies there and tracks a Sensors adinfosj event. The dispatcher
 * sorts each request by path into reports or logs and answers every request with a status-0 JSON
 * body. The test polls until both lists have filled, then reads them.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdEventLogTest {

    @Test
    public void aShownInterstitialIsLoggedLocallyToSensorsAndReportedToTheServer() throws Exception {
        // Copy-on-write lists, because the dispatcher adds to them on the mock server's threads
        // while the test thread reads them in waitFor and in the assertions.
        final List<String> reports = new CopyOnWriteArrayList<>();
        final List<String> logs = new CopyOnWriteArrayList<>();
        MockWebServer server = GameRun.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                if (request.getPath().startsWith("/hwycclient/app/ad/report")) {
                    reports.add(body);
                } else if (request.getPath().startsWith("/hwycclient/app/log") && body.contains("adinfosj")) {
                    logs.add(body);
                }
                return new MockResponse().setBody("{\"status\":0,\"data\":{}}");
            }
        });
        try {
            GameRun.launch();
            PluginAPI.showAd(1002);
            // Expects at least two adinfosj log bodies, the load and the completion.
            // GameRun.waitFor re-checks the condition every 20 ms and fails after ten seconds.
            GameRun.waitFor("the ad report", () -> !reports.isEmpty() && logs.size() >= 2);

            // Only the completion (type 4) goes to the ad report; loads and completions go to the log.
            JSONObject report = new JSONObject(reports.get(0));
            assertEquals(1, reports.size());
            assertEquals(4, report.getInt("type"));
            assertEquals("1002", report.getString("position"));
            assertEquals("INTER", report.getString("ad_style"));
            assertEquals("a1b2c3d4e5f60002", report.getString("ad_id"));
            boolean tracked = false;
            for (JSONObject sensors : GameRun.tracked("adinfosj")) {
                // The OR keeps the flag once set, so any one tracked event with type 4 at position
                // 1002 is enough, whatever other events surround it.
                tracked |= sensors.getInt("type") == 4 && sensors.getString("position").equals("1002");
            }
            assertTrue(tracked);
            // The bodies are joined through the list's toString, so this only checks that some
            // body has a type 4 field.
            assertTrue(logs.toString().contains("\"type\":4"));
        } finally {
            // Shutting down in finally frees port 18089 for later tests even when an assertion
            // fails.
            server.shutdown();
        }
    }
}
