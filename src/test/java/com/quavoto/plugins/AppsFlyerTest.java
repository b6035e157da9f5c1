/*
 * Launches the game and checks that AppsFlyer purchase tracking started. It then hands a
 * non-organic, first-launch conversion to the listener the app registered. The conversion must
 * appear as an afCallback Sensors event and be stored as attribution in PrefsHelper.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.ny.analytics.data.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    @Test
    public void startObservesPurchasesAndConversionDataReachesTheDataSdk() {
        GameRun.launch();
        assertTrue(GameRun.logged("PluginHelper", "AF initPurchase success"));

        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("is_first_launch", true);
        conversion.put("campaign", "nyg_CH9_77_tk9");
        // Calls the listener the app registered with AppsFlyer directly, the way the SDK delivers
        // conversion data.
        AppsFlyerLib.getInstance().getConversionListener().onConversionDataSuccess(conversion);

        JSONObject reported = GameRun.tracked("afCallback").get(0);
        assertEquals("Conversion", reported.optString("type"));
        assertTrue(reported.optString("content").contains("nyg_CH9_77_tk9"));
        // The campaign became the launch: its book and, on a first install, its channel.
        assertEquals("77", PrefsHelper.getTfBid());
        // nyg_CH9_77_tk9 splits at underscores: CH9 becomes the channel and 77 the book id, and
        // the whole campaign string is kept as well.
        assertEquals("CH9", PrefsHelper.getChannelCode());
        assertEquals("nyg_CH9_77_tk9", PrefsHelper.getClipCamVa());
    }
}
