/*
 * Feeds hand-written ad_config JSON to PluginControlDataCenter and checks how it is parsed: the
 * first unit per type wins, a repeated unit is cached once, unknown types land under Fault,
 * positions resolve before types, and a non-object entry ends its array. Config state is static,
 * and the last check shows that a second config adds to the first.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quavoto.plugins.item.SType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric supplies android.util.Log and org.json; the plain Application replaces the app's own
 * Application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigRulesTest {

    @Test
    public void repeatedUnitsUnknownTypesPositionsAndBadEntries() throws Exception {
        PluginControlDataCenter.onGotConfig(new JSONObject("{\"ad_source\":["
                + "{\"type\":0,\"unit\":\"v1\"},{\"type\":0,\"unit\":\"v1\"},{\"type\":0,\"unit\":\"v2\"},"
                + "{\"type\":9,\"unit\":\"x\"},{\"type\":2,\"unit\":\"b1\"}],"
                + "\"ad_position\":[{\"type\":2,\"pos\":7},\"bad\",{\"type\":0,\"pos\":8}]}"));

        // Of the three Video entries v1, v1 and v2, findByType gives the first.
        assertEquals("v1", PluginControlDataCenter.findByType(SType.Video).mUnitParam);
        int cached = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginHelper")) {
            // Counts the exact line the cache step logs under PluginHelper, as captured by
            // ShadowLog.
            if (item.msg.equals("cacheAdSource Video,v1")) {
                cached++;
            }
        }
        assertEquals("a repeated unit is cached once", 1, cached);
        assertEquals(SType.Fault, SType.getType(9));
        assertEquals("x", PluginControlDataCenter.findByType(SType.Fault).mUnitParam);
        // A configured position overrides the caller's type; an unknown one keeps it.
        assertEquals("b1", PluginControlDataCenter.findByPosition(7, SType.Video).mUnitParam);
        assertEquals("v1", PluginControlDataCenter.findByPosition(99, SType.Video).mUnitParam);
        // The bad position entry stops the ones after it.
        assertEquals("b1", PluginControlDataCenter.findByPosition(8, SType.Banner).mUnitParam);

        // A bad source entry stops the sources after it, and the positions are not read.
        PluginControlDataCenter.onGotConfig(new JSONObject("{\"ad_source\":[{\"type\":1,\"unit\":\"s1\"},\"bad\","
                + "{\"type\":3,\"unit\":\"n1\"}],\"ad_position\":[{\"type\":1,\"pos\":5}]}"));
        assertEquals("s1", PluginControlDataCenter.findByType(SType.ScreenAd).mUnitParam);
        assertNull(PluginControlDataCenter.findByType(SType.Native));
        // Position 5 was never read, so the Video type is used, and the first config's v1 is still
        // there.
        assertEquals("v1", PluginControlDataCenter.findByPosition(5, SType.Video).mUnitParam);
    }
}
