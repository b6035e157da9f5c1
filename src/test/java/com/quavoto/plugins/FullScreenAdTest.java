/*
 * Calls showAd for positions 1001 and 1002 and compares the scripts the Cocos 2 engine received.
 * adResponse carries a status code and adCallback a success flag. Here the codes are 1 when no ad
 * is ready, 0 on completion and 4 when the viewer closes early. The MaxAd log shows which format
 * and unit played.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {

    /**
     * Points at the bridge's static list, so clearing it between steps leaves only the scripts
     * from the next step.
     */
    private final List<String> scripts = Cocos2dxJavascriptJavaBridge.evaluatedScripts;

    @Test
    public void positionsPlayRewardedOrInterstitialAndTheGameHearsTheResult() {
        GameRun.launch();
        scripts.clear();

        // Position 1001 is not configured, so it plays the rewarded ad; a second request while
        // that plays finds none ready.
        PluginAPI.showAd(1001);
        PluginAPI.showAd(1001);
        shadowOf(Looper.getMainLooper()).idle();
        // The second request's refusal comes first because it is answered at once, while the first
        // request's completion only arrives when the looper idles.
        assertEquals(List.of("cc.adResponse.onResult(\"1\")", "cc.adCallback.onResult(false)",
                "cc.adResponse.onResult(\"0\")", "cc.adCallback.onResult(true)"), scripts);
        assertTrue(GameRun.logged("MaxAd", "show REWARDED a1b2c3d4e5f60001 placement=1001"));

        scripts.clear();
        // Makes the next rewarded ad close before completion. The flag is cleared again afterwards
        // so the interstitial below plays to the end.
        AppLovinSdk.viewerClosesEarly = true;
        PluginAPI.showAd(1001);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cc.adResponse.onResult(\"4\")", "cc.adCallback.onResult(false)"), scripts);
        AppLovinSdk.viewerClosesEarly = false;

        // Position 1002 is configured as an interstitial.
        scripts.clear();
        PluginAPI.showAd(1002);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cc.adResponse.onResult(\"0\")", "cc.adCallback.onResult(true)"), scripts);
        assertTrue(GameRun.logged("MaxAd", "show INTER a1b2c3d4e5f60002 placement=1002"));
    }
}
