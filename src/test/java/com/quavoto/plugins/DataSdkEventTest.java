/*
 * Sends an event and two page views through NRDataApi, then checks the bodies posted to the mock
 * log server and the copy Sensors tracked. The dispatcher files each log body under its event
 * name, or under pv plus its ptype for page views. The test waits until level_up and the shop page
 * view have arrived, then looks them up by key.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;

import com.nr.datalog.api.NRDataApi;
import com.ny.analytics.data.SensorsTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DataSdkEventTest {

    @Test
    public void eventsAndPageViewsReachTheLogServerAndSensors() throws Exception {
        // A concurrent map, because the dispatcher writes on the server's threads while the test
        // thread polls it.
        final Map<String, JSONObject> logged = new ConcurrentHashMap<>();
        MockWebServer server = GameRun.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // A body that is not JSON, or lacks the keys read below, throws and is dropped
                    // by the empty catch; the request still gets the status-0 reply.
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    if (request.getPath().startsWith("/hwycclient/app/log")) {
                        // A page view with ptype home is stored as pv home. A later body with the
                        // same key replaces the earlier one.
                        logged.put(body.has("ptype") ? "pv " + body.getString("ptype") : body.getString("event"), body);
                    }
                } catch (Exception ignored) {
                }
                return new MockResponse().setBody("{\"status\":0,\"data\":{}}");
            }
        });
        try {
            GameRun.launch();
            HashMap<String, Object> params = new HashMap<>();
            params.put("level", 3);
            NRDataApi.getInstance().logEvent("level_up", params);
            NRDataApi.getInstance().logPV("home", new HashMap<>());
            NRDataApi.getInstance().logPV("shop", new HashMap<>());
            GameRun.waitFor("the event and the page views", () ->
                    logged.containsKey("level_up") && logged.containsKey("pv shop"));

            JSONObject event = logged.get("level_up");
            // Events carry tag 102, while page views carry 101, as checked below.
            assertEquals(102, event.getInt("tag"));
            // Event parameters arrive nested under map, with level still a number.
            assertEquals(3, event.getJSONObject("map").getInt("level"));
            assertEquals(3, GameRun.tracked("level_up").get(0).getInt("level"));
            // Each page view names the one before it.
            JSONObject shop = logged.get("pv shop");
            assertEquals(101, shop.getInt("tag"));
            // prev is home because home was the page view logged just before shop.
            assertEquals("home", shop.getString("prev"));
            // An event without properties is skipped, not thrown.
            SensorsTracker.trackIfNamed("no_props", null);
            // trackIfNamed with null properties tracks nothing.
            assertEquals(0, GameRun.tracked("no_props").size());
        } finally {
            // Shutting down in finally frees port 18089 even when an assertion fails.
            server.shutdown();
        }
    }
}
