/*
 * Checks that each ad impression's revenue is logged to Firebase and added to the TaichiTroasCache
 * preference. For example, 0.006 alone stays cached and sends no total. A second 0.006 brings the
 * sum to 0.012, which goes out as Total_Ads_Revenue_001, and the cache drops to zero.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueTest {

    @Test
    public void eachImpressionIsLoggedAndTheTotalGoesOutFromOneCent() {
        // The first revenue comes before any rewarded ad is set up, as in a game with interstitials only.
        ApplovinUtil.onAdRevenuePaid(new MaxAd("a1b2c3d4e5f60002", MaxAdFormat.INTERSTITIAL, "1002", "c1", 0.006));
        assertEquals(0.006, GameRun.firebase("ad_impression").get(0).getDouble("value"), 1e-9);
        assertEquals(1, GameRun.firebase("Ad_Impression_Revenue").size());
        assertTrue(GameRun.firebase("Total_Ads_Revenue_001").isEmpty());
        // The tolerance is wider than for the Firebase value because the cache is a float and does
        // not hold 0.006 exactly.
        assertEquals(0.006, cache(), 1e-6);

        GameRun.launch();
        AppLovinSdk.adRevenue = 0.006;
        PluginAPI.showAd(1001);
        // Idling the main looper lets the rewarded ad's show and its revenue callback run before
        // the total is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.012, GameRun.firebase("Total_Ads_Revenue_001").get(0).getDouble("value"), 1e-6);
        assertEquals(0, cache(), 0);
    }

    /**
     * The default of -1 is returned only when the key was never written, which tells a missing
     * cache apart from one cleared to zero.
     */
    private static float cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE)
                .getFloat("TaichiTroasCache", -1);
    }
}
