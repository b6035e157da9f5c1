package com.quavoto.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Test helper: does the host's part of a launch, as a phone would, on the MainApplication that
 * Robolectric made from the manifest.
 */
final class GameRun {

    private GameRun() {
    }

    /** Starts the startup provider, opens the splash with the intent, then the game's activity. */
    static ActivityController<AppActivity> launch(Intent intent) {
        // Startup initializers run first, as the provider would run them on a phone, under the
        // authority given here.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.quavoto.plugins.androidx-startup");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Idling lets the splash's posted work start the game activity.
        shadowOf(Looper.getMainLooper()).idle();
        // The game is built from the intent the splash sent, so whatever the splash adds to it
        // reaches the game.
        Intent game = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue("the splash opened the game", game != null && splash.get().isFinishing());
        // The splash is taken down before the game activity is built, as after its finish on a
        // phone.
        splash.pause().stop().destroy();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, game).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static ActivityController<AppActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Runs the main looper until the condition holds, while worker threads and the network go on. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Ten seconds in all. The 20 ms sleeps give worker threads and the mock server time to
        // answer between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The scripts the Cocos 2 engine received, the platform apk_info.cnf names. */
    static String scripts() {
        // Joined with newlines so a test can compare against one string. It is empty when no
        // script was evaluated.
        return String.join("\n", Cocos2dxJavascriptJavaBridge.evaluatedScripts);
    }

    /** The data server on this machine, where apk_info.cnf's ny_serverUrl points. */
    static MockWebServer server(Dispatcher dispatcher) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        // The port is fixed because apk_info.cnf names it. A second server cannot start on it
        // while one runs, so each must be shut down.
        server.start(18089);
        return server;
    }

    /** The properties of each event Sensors tracked under the name. */
    static List<JSONObject> tracked(String name) {
        List<JSONObject> found = new ArrayList<>();
        for (SensorsDataAPI.TrackedEvent event : SensorsDataAPI.sharedInstance().getTrackedEvents()) {
            if (event.name.equals(name)) {
                found.add(event.properties);
            }
        }
        return found;
    }

    /** The parameters of each event Firebase Analytics logged under the name. */
    static List<android.os.Bundle> firebase(String name) {
        List<android.os.Bundle> found = new ArrayList<>();
        // The events come in the order they were logged, so index 0 is the first.
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            if (event.name.equals(name)) {
                found.add(event.params);
            }
        }
        return found;
    }

    /** Whether a log line under the tag contains the text. */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The form a landing page hides its clip JSON in: each char plus 2, as hex. */
    static String hex(String json) {
        StringBuilder hex = new StringBuilder();
        for (char c : json.toCharArray()) {
            // For example, '{' is 0x7b and plus 2 gives "7d". A char above 0xfd gives three or
            // more digits, so the output is not fixed width.
            hex.append(String.format("%02x", c + 2));
        }
        return hex.toString();
    }

    /** Puts the clip a landing page copies on the clipboard: nygm_, then the hidden JSON. */
    static void copyClip(String json) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The nygm_ prefix marks the clip as one the launch should read.
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", "nygm_" + hex(json)));
    }
}
