/*
 * Checks that creating the application leaves the ad SDK's data processing options as an empty
 * array; no launch is needed, because the runner creates the application before the test.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertArrayEquals;

import com.facebook.ads.AdSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsChannelTest {

    @Test
    public void applicationCreateSetsNoDataProcessingOptions() {
        assertArrayEquals(new String[0], AdSettings.getDataProcessingOptions());
    }
}
