/*
 * Checks how NetworkClient requests report failures as "jkcw" tracking events. A dispatcher maps
 * paths to a success, a refusal with status 3 and an HTTP 500. Successful data lands in the shared
 * data list, and each failure is found among GameRun.tracked("jkcw") by its path suffix. The steps
 * must stay in this order: both successes run first so that SdkGlobals.counter can be compared
 * with the refusal's success_num, and the broken-connection cases run only after the server is
 * shut down.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ny.analytics.data.NetworkClient;
import com.ny.analytics.data.NetworkRequest;
import com.ny.analytics.data.SdkGlobals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestRulesTest {

    /**
     * This list is filled by execute callbacks and read by waitFor polls, so it tolerates a write
     * from another thread while it is being read.
     */
    private final List<String> data = new CopyOnWriteArrayList<>();

    @Test
    public void refusalsServerErrorsAndBrokenConnectionsAreReportedAsJkcw() throws Exception {
        MockWebServer server = GameRun.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The query string is cut off so that the path alone picks the response.
                String path = request.getPath().replaceAll("\\?.*", "");
                switch (path) {
                    case "/ok":
                        return new MockResponse().setBody("{\"status\":0,\"data\":{\"a\":1}}");
                    case "/refused":
                        return new MockResponse().setBody("{\"status\":3,\"msg\":\"no user\"}");
                    case "/down":
                        return new MockResponse().setResponseCode(500).setBody("down");
                    default:
                        return new MockResponse().setBody("{\"status\":0,\"data\":{}}");
                }
            }
        });
        try {
            GameRun.launch();
            send("ok");
            GameRun.waitFor("the data", () -> !data.isEmpty());
            assertEquals("{\"a\":1}", data.get(0));
            // An empty headers map sends the request without headers.
            NetworkRequest bare = NetworkClient.newRequest().setPath("ok").setJsonBody("{}");
            bare.headers = new HashMap<>();
            bare.build().execute(data::add);
            GameRun.waitFor("the data without headers", () -> data.size() == 2);
            // This snapshot is taken after both successes and before any failure, so it is the
            // value the refusal's success_num must equal.
            int successes = SdkGlobals.counter;

            // An HTTP 200 answer whose status is 3 is reported with the server's own status, and
            // with its msg as desc.
            JSONObject refused = failure("refused");
            assertEquals(3, refused.getInt("status"));
            assertEquals("no user", refused.getString("desc"));
            assertEquals(successes, refused.getInt("success_num"));
            // An HTTP 500 is reported with status -1 and the raw response body as desc.
            JSONObject down = failure("down");
            assertEquals(-1, down.getInt("status"));
            assertEquals("down", down.getString("desc"));
        } finally {
            server.shutdown();
        }
        // With the server gone the connection fails.
        assertEquals(-2, failure("ok").getInt("status"));
        // A request build() could not make, here one without a body, is reported too.
        NetworkClient.newRequest().setPath("nobody").build().execute(data::add);
        // A request that build() could not make shares status -2 with a broken connection.
        assertEquals(-2, reported("nobody").getInt("status"));
        // Only the two successes reached data: none of the four failures called the callback,
        // since data::add would have grown the list.
        assertEquals(2, data.size());
    }

    private void send(String path) {
        // Each request gets an empty JSON body, because a request without a body is one build()
        // cannot make.
        NetworkClient.newRequest().setPath(path).setJsonBody("{}").build().execute(data::add);
    }

    /**
     * Sends the request and then blocks until its jkcw report appears.
     */
    private JSONObject failure(String path) throws Exception {
        send(path);
        return reported(path);
    }

    /** The jkcw event reported for the path. */
    private JSONObject reported(String path) throws Exception {
        // A one-element array lets the lambda hand back the match, because a local captured by a
        // lambda must be effectively final.
        final JSONObject[] found = new JSONObject[1];
        GameRun.waitFor("the report for " + path, () -> {
            // A failed connection is reported 50 ms later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each poll rescans every tracked event, and when several match, the last one is kept.
            for (JSONObject event : GameRun.tracked("jkcw")) {
                // The leading slash keeps a path that only ends in the same letters, such as
                // "/book" for "ok", from matching.
                if (event.getString("path").endsWith("/" + path)) {
                    found[0] = event;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
