/*
 * Exercises AttributionHelper's rules through each entry point: hex decoding, clipboard reads,
 * deep links, nyg_ campaigns, AppsFlyer deep links and install referrers. A successful launch
 * stores a book id and channel in PrefsHelper and closes a gate, so later sources change nothing.
 * resetLaunchHandled reopens the gate, and the tests call it between cases that should each
 * launch. Referrer outcomes are read from the result property of the last referrer event Sensors
 * tracked.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;
import com.ny.analytics.data.AttributionHelper;
import com.ny.analytics.data.InstallReferrerHandler;
import com.ny.analytics.data.HexDecoder;
import com.ny.analytics.data.PrefsHelper;
import com.ny.analytics.data.SdkGlobals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttributionRulesTest {

    /**
     * The helper is a shared singleton, so the gate and stored values carry over between calls
     * within a test.
     */
    private final AttributionHelper helper = AttributionHelper.getInstance();

    @Test
    public void hexAndClipboardRules() {
        GameRun.launch();
        assertEquals("HA", HexDecoder.decode("4A43"));
        assertEquals("a bad pair is skipped", "HA", HexDecoder.decode("4Azz43"));
        assertEquals("odd length", "", HexDecoder.decode("4A434"));
        assertEquals("one pair only", "", HexDecoder.decode("4A"));

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("campaign text");
        // Text without the nygm_ prefix that copyClip adds is not taken as a launch, and
        // readClipboard returns false.
        assertFalse(helper.readClipboard(RuntimeEnvironment.getApplication()));
        assertEquals("another app's text stays", "campaign text", clipboard.getText().toString());
        // A prefixed clip that is not JSON launches nothing.
        GameRun.copyClip("{\"bookId\":");
        assertFalse(helper.readClipboard(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void deepLinkAndCampaignForms() throws Exception {
        GameRun.launch();
        // The link is rejected for lacking channelCode. Because nothing launched, the gate stays
        // open and the next link is taken without a reset.
        assertFalse("no channel", helper.parseDeeplink(Uri.parse("ny://open?bid=B1"), ""));
        assertTrue(helper.parseDeeplink(Uri.parse("ny://open?bid=B1&channelCode=C1&campaignInfo=v1"), ""));
        assertEquals("B1", PrefsHelper.getTfBid());
        assertEquals("v1", PrefsHelper.getCampaignInfo());

        // A launch is taken once until the next launch check opens the gate again.
        assertTrue(helper.parseDeeplink(Uri.parse("ny://open?bid=B2&channelCode=C2"), ""));
        // Still B1: the B2 link returned true, but the first launch had already closed the gate,
        // so nothing was stored.
        assertEquals("B1", PrefsHelper.getTfBid());

        AttributionHelper.resetLaunchHandled();
        helper.trackNygCampaign("nyg_C3_B3");
        // nyg_C3_B3 has only three parts and is ignored. The four-part nyg_C3_B3_tk below yields
        // channel C3 and book B3.
        assertEquals("too few parts", "B1", PrefsHelper.getTfBid());
        helper.trackNygCampaign("nyg_C3_B3_tk");
        assertEquals("B3", PrefsHelper.getTfBid());
        assertEquals("C3", PrefsHelper.getVariableChannelCode());

        // AppsFlyer: a deferred own link launches, a direct one after it only records its
        // campaign, and any other value is tried as a nyg_ campaign.
        AttributionHelper.resetLaunchHandled();
        // A deferred link in the app's ny scheme launches, storing book B4.
        appsFlyerLink("{\"is_deferred\":true,\"deep_link_value\":\"ny://open?bid=B4\",\"campaign\":\"cmp4\"}");
        assertEquals("B4", PrefsHelper.getTfBid());
        appsFlyerLink("{\"is_deferred\":false,\"deep_link_value\":\"ny://open?bid=B9\",\"campaign\":\"cmp9\"}");
        // The direct link arrives after the gate closed, so B4 stays while cmp9 is still recorded
        // as the campaign.
        assertEquals("B4", PrefsHelper.getTfBid());
        assertEquals("cmp9", PrefsHelper.getClipCamVa());
        AttributionHelper.resetLaunchHandled();
        // This deep_link_value is not in the ny scheme, so the campaign is used instead, giving
        // channel C5 and book B5.
        appsFlyerLink("{\"deep_link_value\":\"https://shop.example/x\",\"campaign\":\"nyg_C5_B5_tk\"}");
        assertEquals("B5", PrefsHelper.getTfBid());
    }

    @Test
    public void installReferrerForms() throws Exception {
        GameRun.launch();
        // A gn_ referrer splits the same way as a nyg_ campaign, into channel C6 and book B6.
        referrer("gn_C6_B6_tk");
        assertEquals("B6", PrefsHelper.getTfBid());
        assertEquals("C6", PrefsHelper.getVariableChannelCode());

        AttributionHelper.resetLaunchHandled();
        // After clr_ comes the JSON in the form GameRun.hex produces, carrying bookId, channelCode
        // and media.
        referrer("clr_" + GameRun.hex("{\"bookId\":\"B7\",\"channelCode\":\"C7\",\"media\":\"tt\"}"));
        assertEquals("B7", PrefsHelper.getTfBid());
        assertEquals("tt", PrefsHelper.getClipMedia());
        assertTrue("a referrer clip marks the user as referred", PrefsHelper.isAndRef());
        // Result 1 marks a referrer that launched.
        assertEquals(1, lastReferrerResult());

        referrer("clr_4A43");
        // clr_4A43 decodes to text that is not JSON, which gives result 3, and the stored book
        // stays B7.
        assertEquals(3, lastReferrerResult());
        // Any other referrer is kept for the server to read after the user is known.
        referrer("utm_source=google-play");
        // Result 2 marks a referrer kept as the session token, and it leaves the stored book
        // unchanged.
        assertEquals(2, lastReferrerResult());
        assertEquals("utm_source=google-play", SdkGlobals.getSessionToken());
        assertEquals("B7", PrefsHelper.getTfBid());
    }

    /**
     * Wraps the JSON in a DeepLinkResult with no error and passes it to the deep link listener
     * held by AppsFlyer.
     */
    private static void appsFlyerLink(String values) throws Exception {
        AppsFlyerLib.getInstance().getDeepLinkListener()
                .onDeepLinking(new DeepLinkResult(new DeepLink(new JSONObject(values)), null));
    }

    /**
     * Sets the referrer and its timestamp on InstallReferrerClient, then connects with the app's
     * InstallReferrerHandler. Idling the looper lets the handler's callback finish before this
     * method returns.
     */
    private void referrer(String referrer) {
        InstallReferrerClient.setInstallReferrer(referrer, 1700000000L);
        InstallReferrerClient client = InstallReferrerClient.newBuilder(RuntimeEnvironment.getApplication()).build();
        client.startConnection(new InstallReferrerHandler(helper, client));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the last event, so earlier referrers in the same test cannot mask the newest result.
     * With no referrer event tracked, get(-1) throws.
     */
    private static int lastReferrerResult() {
        List<JSONObject> events = GameRun.tracked("referrer");
        return events.get(events.size() - 1).optInt("result");
    }
}
