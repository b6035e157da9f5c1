/*
 * Checks that requestReview, once the main looper runs its posted work, reaches the review flow's
 * completion, which is visible only through a PluginHelper log line.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void reviewFlowRunsToTheEnd() {
        GameRun.launch();

        PluginAPI.requestReview();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GameRun.logged("PluginHelper", "requestReview launchReviewFlow onComplete"));
    }
}
