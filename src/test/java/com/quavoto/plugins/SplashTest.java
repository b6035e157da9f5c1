/*
 * Opens SplashActivity from a deep link and checks that it holds off starting the game while
 * SplashActivity.mExitHandler is set. Once resumed, the splash shows the app-open ad, then starts
 * AppActivity, finishes, and clears the handler. The link's bid and channelCode end up stored as
 * the book id and the channel.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.ny.analytics.data.PrefsHelper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashChecksTheLaunchWaitsForTheAppOpenAdThenOpensTheGame() {
        // Creates the androidx startup provider under its authority so that its initializers run
        // before the splash is built.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.quavoto.plugins.androidx-startup");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ny://open?bid=B7&channelCode=CH7"));
        // Only onCreate runs here, so the checks below see the state before the ad has had a
        // chance to show.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link).create();

        assertNotNull("waits for the app-open ad", SplashActivity.mExitHandler);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // Completing the lifecycle and idling the looper lets the app-open ad show and the game
        // start.
        splash.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GameRun.logged("MaxAd", "show APPOPEN a1b2c3d4e5f60005"));
        Intent game = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The handler is cleared once the game has been opened, so a later splash starts without
        // one.
        assertNull(SplashActivity.mExitHandler);
        assertEquals("B7", PrefsHelper.getTfBid());
        assertEquals("CH7", PrefsHelper.getChannelCode());
    }
}
