/*
 * Checks that login and bind, with no login channel set up, still answer the game through the
 * JavaScript bridge with false and an empty string.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginBindTest {

    @Test
    public void noChannelLogsInOrBindsSoTheGameHearsFalseAndEmpty() {
        GameRun.launch();

        PluginAPI.login();
        PluginAPI.bind("facebook");
        PluginAPI.privacyCallback();
        PluginAPI.exit();

        // privacyCallback and exit add no script, so only the two answers appear, in call order
        // and joined by a newline.
        assertEquals("cc.loginCallback.onResult(false)\ncc.bindCallback.onResult(\"\")", GameRun.scripts());
    }
}
