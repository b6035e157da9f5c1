/*
 * Checks that the app-open ad shows when the game activity comes back to the foreground and not
 * while it is stopped. Shows are counted from the MaxAd log lines that start with show APPOPEN.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    @Test
    public void returningToTheForegroundShowsTheAppOpenAd() {
        ActivityController<AppActivity> game = GameRun.launch();
        int shown = shows();

        game.pause().stop();
        // Advancing the main looper clock by a second lets any delayed task run, so a show queued
        // for the background would be counted here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("nothing shows while in the background", shown, shows());

        game.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, shows());
    }

    /**
     * Counts every matching log line since the test began, so callers compare against a baseline
     * taken after launch rather than against zero.
     */
    private static int shows() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MaxAd")) {
            if (item.msg.startsWith("show APPOPEN")) {
                count++;
            }
        }
        return count;
    }
}
