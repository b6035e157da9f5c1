/*
 * Checks that a launch reads a JSON attribution clip from the clipboard, stores its trimmed and
 * URL-decoded fields through PrefsHelper, and then empties the clipboard. The clip is copied
 * before GameRun.launch so that it is already present when startup looks for it.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.ny.analytics.data.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchAttributionTest {

    @Test
    public void theLandingPageClipBecomesTheLaunchAndIsClearedFromTheClipboard() {
        // Values carry padding and a percent-encoded space, so the assertions below show both
        // trimming (" B12 " becomes "B12") and decoding ("spring%20sale" becomes "spring sale").
        GameRun.copyClip("{\"bookId\":\" B12 \",\"channelCode\":\" CH12 \",\"campaign\":\"spring%20sale\","
                + "\"media\":\"fb\",\"gclid\":\"g-1\"}");
        GameRun.launch();

        assertEquals("B12", PrefsHelper.getTfBid());
        // A first install takes the clip's channel, trimmed.
        assertEquals("CH12", PrefsHelper.getChannelCode());
        assertEquals("spring sale", PrefsHelper.getClipCamVa());
        assertEquals("fb", PrefsHelper.getClipMedia());
        assertEquals("g-1", PrefsHelper.getGclid());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is left holding a clip with empty text rather than no clip, which is why
        // getPrimaryClip can be dereferenced here.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
