/*
 * Checks the native ad cycle. showNative queues view work on the main looper, and that work fills
 * NativeUtil's container with a MaxNativeAdView and makes it visible. hideNative then empties and
 * hides the container and tells the game.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.quavoto.plugins.utils.NativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void nativeAdShowsThenHidesAndTheGameHearsItClosed() {
        GameRun.launch();

        PluginAPI.showNative(1, 320, 180, 0, 40);
        // Runs the queued view work so that the container is read only after showNative's tasks
        // have run.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = NativeUtil.getNativeContainer();
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(MaxNativeAdView.class, root.getChildAt(0).getClass());

        PluginAPI.hideNative(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, root.getVisibility());
        assertEquals(0, root.getChildCount());
        // hideNative(true) reports the closed state to cc.nativeCallback as the string "true", not
        // as a boolean.
        assertEquals("cc.nativeCallback.onResult(\"true\")", GameRun.scripts());
    }
}
