/*
 * Exercises NetConnect against a local MockWebServer that serves three queued responses in order:
 * a JSON body for a signed POST, a plain body for a GET, and a 500. The test checks that postJson
 * adds a sign field to the JSON it sends, that get returns the raw body, and that a failed status
 * yields an empty string.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;

import com.quavoto.plugins.utils.NetConnect;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetConnectTest {

    @Test
    public void signedPostAndGetAnswerTheBodyAndAFailedStatusAnswersEmpty() throws Exception {
        GameRun.launch();
        MockWebServer server = new MockWebServer();
        // Responses are served in enqueue order, so each call below meets the next one.
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setBody("list"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        server.start();
        try {
            // Keys are inserted as "b" then "A", so a matching signature proves that the keys were
            // reordered: a case-insensitive sort puts "A" before "b".
            JSONObject params = new JSONObject().put("b", "2").put("A", "1");
            assertEquals("{\"ok\":1}", NetConnect.postJson(server.url("/pay").toString(), params));
            RecordedRequest post = server.takeRequest();
            JSONObject sent = new JSONObject(post.getBody().readUtf8());
            // Keys sorted without case, then the secret from apk_info.cnf, hashed with MD5.
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest(("A=1&b=2" + "local-dev-secret").getBytes(StandardCharsets.UTF_8));
            // %032x pads the MD5 hex to 32 digits and keeps the leading zeros that BigInteger's
            // own hex form would drop.
            assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.getString("sign"));
            assertEquals("POST", post.getMethod());

            assertEquals("list", NetConnect.get(server.url("/list").toString()));
            assertEquals("GET", server.takeRequest().getMethod());
            // This third call meets the 500 response, so postJson answers "" rather than the
            // "down" body.
            assertEquals("", NetConnect.postJson(server.url("/pay").toString(), new JSONObject()));
        } finally {
            // Runs in finally so that the server's port is released even when an assertion fails.
            server.shutdown();
        }
    }
}
