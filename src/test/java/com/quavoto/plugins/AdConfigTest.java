/*
 * Runs the app start through GameRun.launch, then checks the unit each ad type and one position
 * resolve to, and which units the adinfosj events report as loaded.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;

import com.quavoto.plugins.item.SType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void configuredUnitsAreCachedAndStartLoadInitialisesEach() {
        GameRun.launch();

        assertEquals("a1b2c3d4e5f60001", PluginControlDataCenter.findByType(SType.Video).mUnitParam);
        assertEquals("a1b2c3d4e5f60003", PluginControlDataCenter.findByType(SType.Banner).mUnitParam);
        assertEquals("a1b2c3d4e5f60004", PluginControlDataCenter.findByType(SType.Native).mUnitParam);
        // Position 1002 overrides the Video type with the interstitial unit ending 0002, the one
        // reported below as INTER.
        assertEquals("a1b2c3d4e5f60002", PluginControlDataCenter.findByPosition(1002, SType.Video).mUnitParam);

        // Each full-screen and banner unit was loaded, and reported as loaded (type 1).
        Set<String> loaded = new HashSet<>();
        for (JSONObject event : GameRun.tracked("adinfosj")) {
            if (event.optInt("type") == 1) {
                loaded.add(event.optString("ad_style") + " " + event.optString("ad_id"));
            }
        }
        // An exact set match, so the Native unit ending 0004 must not appear as loaded.
        assertEquals(Set.of("REWARDED a1b2c3d4e5f60001", "INTER a1b2c3d4e5f60002", "BANNER a1b2c3d4e5f60003"), loaded);
    }
}
