/*
 * Checks the banner's lifecycle. After launch a MaxAdView sits in BannerUtil's container, which
 * stays hidden until showBanner makes it visible. Showing logs a type 4 BANNER event and its
 * revenue, and hideBanner hides the container again.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.quavoto.plugins.utils.BannerUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannerLoadsHiddenThenShowsAndHides() {
        GameRun.launch();
        ViewGroup container = BannerUtil.getContainer();
        // After the crash-test button, which the analytics channel adds first.
        assertEquals(MaxAdView.class, container.getChildAt(1).getClass());
        assertEquals("a banner loaded before it is asked for stays hidden", View.GONE, container.getVisibility());

        // Sets the revenue the next impression reports; it is checked below as the ad_impression
        // value.
        AppLovinSdk.adRevenue = 0.004;
        PluginAPI.showBanner(1);
        // The show runs through the main looper, so visibility is only read after idling; the same
        // holds for the hide below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        boolean displayed = false;
        for (JSONObject event : GameRun.tracked("adinfosj")) {
            // Any one type 4 BANNER event is enough, whatever other adinfosj events were tracked.
            displayed |= event.optInt("type") == 4 && "BANNER".equals(event.optString("ad_style"));
        }
        assertTrue("the shown banner logs its display", displayed);
        assertEquals(0.004, GameRun.firebase("ad_impression").get(0).getDouble("value"), 1e-9);

        PluginAPI.hideBanner(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
    }
}
