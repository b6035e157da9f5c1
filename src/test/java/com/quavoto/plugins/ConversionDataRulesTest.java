/*
 * Feeds conversion maps to the AppsFlyer conversion listener the app registered, then counts
 * afCallback events in Sensors to see which deliveries were reported. An organic install reports
 * nothing. An af_dp link in the app's ny scheme sets the book id, and data repeated unchanged is
 * reported only once.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ny.analytics.data.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConversionDataRulesTest {

    @Test
    public void organicOwnDeepLinkAndRepeatedConversions() {
        GameRun.launch();
        AppsFlyerConversionListener listener = AppsFlyerLib.getInstance().getConversionListener();
        listener.onConversionDataSuccess(conversion("Organic", true, "https://shop.example/x"));
        assertEquals("an organic install reports nothing", 0, GameRun.tracked("afCallback").size());

        // af_dp in the app's own scheme is the launch, ahead of the campaign.
        listener.onConversionDataSuccess(conversion("Non-organic", true, "ny://open?bid=B3"));
        assertEquals(1, GameRun.tracked("afCallback").size());
        // B3 from af_dp wins over B1 from the nyg_C1_B1_tk campaign that every map carries.
        assertEquals("B3", PrefsHelper.getTfBid());

        // A later delivery of the same conversion is not reported again; a changed one is.
        listener.onConversionDataSuccess(conversion("Non-organic", false, "ny://open?bid=B3"));
        // This map differs from the previous one only in is_first_launch, and it is not reported,
        // so that flag alone does not count as a change.
        assertEquals(1, GameRun.tracked("afCallback").size());
        listener.onConversionDataSuccess(conversion("Non-organic", false, "ny://open?bid=B4"));
        assertEquals(2, GameRun.tracked("afCallback").size());
    }

    /**
     * Every map has the same campaign, nyg_C1_B1_tk; only the status, the first-launch flag and
     * af_dp vary.
     */
    private static Map<String, Object> conversion(String status, boolean firstLaunch, String afDp) {
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", status);
        data.put("is_first_launch", firstLaunch);
        data.put("campaign", "nyg_C1_B1_tk");
        data.put("af_dp", afDp);
        return data;
    }
}
