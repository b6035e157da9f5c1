/*
 * Checks that a launch fetches and activates remote config, giving ad_interval_seconds "30", and
 * places a "Test Crash" button first in the banner container whose click throws.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavoto.plugins.utils.BannerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigAndCrashButtonTest {

    @Test
    public void remoteConfigIsFetchedAndTheCrashButtonCrashes() {
        GameRun.launch();

        // Success of the fetch is visible only through this PluginHelper log line.
        assertTrue(GameRun.logged("PluginHelper", "Fetch and activate succeeded true"));
        assertEquals("30", FirebaseRemoteConfig.getInstance().getAll().get("ad_interval_seconds").asString());

        Button button = (Button) BannerUtil.getContainer().getChildAt(0);
        assertEquals("Test Crash", button.getText().toString());
        // performClick runs the click listener synchronously, so its exception reaches
        // assertThrows right here.
        RuntimeException crash = assertThrows(RuntimeException.class, button::performClick);
        assertEquals("Test Crash", crash.getMessage());
    }
}
