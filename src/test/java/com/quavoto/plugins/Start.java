package com.quavoto.plugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric (run it with -Dtest=Start): MainApplication from the manifest,
 * the splash, then the game's activity; prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        GameRun.launch();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Adds the throwable, when there is one, so startup failures show in the output.
            System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
    }
}
