/*
 * Checks that PluginAPI.sendEvent turns a JSON string into Firebase parameters held as strings, so
 * level 3 arrives as "3". An empty string still logs the event, with no parameters.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameEventTest {

    @Test
    public void gameEventsReachFirebaseWithStringValues() {
        GameRun.launch();

        PluginAPI.sendEvent("level_clear", "{\"level\":3,\"mode\":\"hard\"}");
        PluginAPI.sendEvent("level_clear", "");

        List<Bundle> events = GameRun.firebase("level_clear");
        // Both calls log under the same name, and each is kept as its own event.
        assertEquals(2, events.size());
        assertEquals("3", events.get(0).getString("level"));
        assertEquals("hard", events.get(0).getString("mode"));
        assertEquals(0, events.get(1).size());
    }
}
