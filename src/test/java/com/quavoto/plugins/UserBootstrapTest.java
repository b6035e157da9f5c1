/*
 * Checks the first-launch user flow against a local server. The bootstrap reply is held until
 * after launch, and its uid and token are then stored and passed on. The launch logged before the
 * user existed is sent again with authorization. The dispatcher keeps the last request and body
 * per path, tagging deeplink log events so that they are kept apart from other /app/log calls. The
 * clip is copied before launch so that its channel can be bound to the new user.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.ny.analytics.data.PrefsHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UserBootstrapTest {

    /**
     * Released by the test after launch; the bootstrap reply waits on it for at most 8 seconds.
     */
    private static final CountDownLatch launched = new CountDownLatch(1);
    /**
     * Keeps the requests for their headers. Their bodies are stored separately because reading a
     * recorded body drains it.
     */
    private static final Map<String, RecordedRequest> received = new ConcurrentHashMap<>();
    private static final Map<String, String> bodies = new ConcurrentHashMap<>();
    private static MockWebServer server;

    /** Up before MainApplication starts, since the first start asks for a user at once. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = GameRun.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The body is read once, up front, since the buffer is empty after readUtf8.
                String body = request.getBody().readUtf8();
                String path = request.getPath().replaceAll("\\?.*", "");
                // The key " deeplink" is appended so that a later non-deeplink log to the same
                // path cannot overwrite the replayed launch.
                if (path.endsWith("/app/log") && body.contains("\"event\":\"deeplink\"")) {
                    path += " deeplink";
                }
                received.put(path, request);
                bodies.put(path, body);
                if (path.endsWith("/app/bootstrap")) {
                    // The answer comes only after the launch, as on a slow network.
                    launched.await(8, TimeUnit.SECONDS);
                    // This reply is answered with bindLogin false, alongside uid U5 and token T5.
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"user\":{\"uid\":\"U5\",\"token\":\"T5\"},\"bindLogin\":false}}");
                }
                return new MockResponse().setBody("{\"status\":0,\"data\":{}}");
            }
        });
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void theUserIsKeptAndTheLaunchMadeBeforeItIsReplayedAndBound() throws Exception {
        GameRun.copyClip("{\"bookId\":\"B5\",\"channelCode\":\"CH5\",\"campaign\":\"c5\"}");
        GameRun.launch();
        launched.countDown();
        // The channel update is used as the sign that the bootstrap answer has been handled.
        GameRun.waitFor("the channel update", () -> received.containsKey("/hwycclient/user/channel/update"));

        assertEquals("U5", PrefsHelper.getUserId());
        // The token is stored with a "Bearer " prefix, ready to be used as a header value.
        assertEquals("Bearer T5", PrefsHelper.getUserToken());
        assertEquals("U5", AppsFlyerLib.getInstance().getCustomerUserId());
        // Fresh preferences make this a first install, and that flag is sent with the bootstrap
        // request.
        assertEquals(true, new JSONObject(bodies.get("/hwycclient/app/bootstrap")).getBoolean("firstInstall"));
        // The clip's channel is bound to the new user.
        assertEquals("CH5", new JSONObject(bodies.get("/hwycclient/user/channel/update")).getString("channelCode"));
        // The launch that came before the user is logged again as type 101, signed in.
        GameRun.waitFor("the replayed launch", () -> bodies.containsKey("/hwycclient/app/log deeplink")
                && bodies.get("/hwycclient/app/log deeplink").contains("\"type\":\"101\""));
        // The replayed launch carries the stored token, so it is sent as the known user.
        assertEquals("Bearer T5", received.get("/hwycclient/app/log deeplink").getHeader("Authorization"));
    }
}
