/*
 * Checks that a plain install referrer, one without attribution fields, is sent to the server once
 * a user exists, and that the server's answer sets the book id and the channel. The dispatcher
 * holds the bootstrap reply on a latch until the test has launched, and records each request body
 * by path. It answers the referrer lookup with campaign names. The referrer and the server are set
 * up before any test so that both exist when the app starts.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.ny.analytics.data.PrefsHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ReferrerFetchRulesTest {

    /**
     * The test releases this latch after launching; the bootstrap reply waits up to 8 seconds on
     * it.
     */
    private static final CountDownLatch launched = new CountDownLatch(1);
    /**
     * Keeps the last body per path; it is written on the server's threads and read by the test
     * thread.
     */
    private static final Map<String, String> bodies = new ConcurrentHashMap<>();
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // This must be set before launch, since startup reads the referrer from the client.
        InstallReferrerClient.setInstallReferrer("utm_source=google-play&utm_medium=organic", 0);
        server = GameRun.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath().replaceAll("\\?.*", "");
                bodies.put(path, request.getBody().readUtf8());
                String data = "{}";
                if (path.endsWith("/app/bootstrap")) {
                    // Holding the reply means the user arrives only after the launch has finished.
                    // If the latch is never released, the reply still goes out once the 8 seconds
                    // pass.
                    launched.await(8, TimeUnit.SECONDS);
                    data = "{\"user\":{\"uid\":\"U9\",\"token\":\"T9\"}}";
                } else if (path.endsWith("/app/google/referrer")) {
                    // The group name is not in the and_ form, so the campaign name is used.
                    data = "{\"campaign_group_name\":\"spring\",\"campaign_name\":\"and_B9_a_b_c_d_e_CH999999\"}";
                }
                // Every path is wrapped in a status 0 envelope, with "{}" as data unless it was
                // set above.
                return new MockResponse().setBody("{\"status\":0,\"data\":" + data + "}");
            }
        });
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void aPlainReferrerIsResolvedByTheServerOnceTheUserIsKnown() throws Exception {
        GameRun.launch();
        launched.countDown();
        // Polls until the bootstrap answer has stored uid U9.
        GameRun.waitFor("the user", () -> PrefsHelper.getUserId().equals("U9"));
        // The referrer is sent a second after the user is known.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The channel update is the last request, so once it has arrived both the referrer body
        // and the update body are recorded.
        GameRun.waitFor("the channel update", () -> bodies.containsKey("/hwycclient/user/channel/update"));

        assertEquals("utm_source=google-play&utm_medium=organic",
                new JSONObject(bodies.get("/hwycclient/app/google/referrer")).getString("referrerUrl"));
        // "and_B9_a_b_c_d_e_CH999999" yields B9 from its second part and CH999999 from its last.
        assertEquals("B9", PrefsHelper.getTfBid());
        assertEquals("CH999999", PrefsHelper.getChannelCode());
        assertEquals("CH999999", new JSONObject(bodies.get("/hwycclient/user/channel/update")).getString("channelCode"));
    }
}
