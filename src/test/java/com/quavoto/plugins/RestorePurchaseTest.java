/*
 * Seeds three owned purchases before launch and checks that checkAllPay reports, by pay id, only
 * the two whose products are in the local list.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestorePurchaseTest {

    @Test
    public void unfinishedPurchasesAreFinishedAndReported() throws Exception {
        // t1 is unacknowledged, t2 is already acknowledged, and t3 names a product missing from
        // the local list.
        BillingClient.setOwnedPurchases(List.of(
                new Purchase("{\"productId\":\"coins_100\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", ""),
                new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t2\",\"purchaseState\":0,\"acknowledged\":true}", ""),
                new Purchase("{\"productId\":\"unknown\",\"purchaseToken\":\"t3\",\"purchaseState\":0}", "")));
        GameRun.launch();

        PluginAPI.checkAllPay();
        shadowOf(Looper.getMainLooper()).idle();

        // Both reports carry code 0, remove_ads ("2") comes before coins_100 ("1"), and nothing is
        // reported for "unknown".
        assertEquals("cc.checkPayCallback.onResult(\"2\",0)\ncc.checkPayCallback.onResult(\"1\",0)", GameRun.scripts());
    }
}
