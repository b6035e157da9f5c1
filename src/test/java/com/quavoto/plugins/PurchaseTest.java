/*
 * Drives three PluginAPI.pay calls through the billing client, then checks the codes sent to
 * cc.payCallback and what stays owned. Prices are loaded first with getPaymentInfos so that the
 * pay ids "1" and "2" resolve to products. evaluatedScripts is then cleared so that only the
 * payment answers remain. setNextFlowPurchase sets what the following purchase flow returns.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void unpaidIsCancelledAndAPurchaseIsConsumedOrAcknowledged() throws Exception {
        BillingClient.registerProduct("coins_100", "$0.99");
        BillingClient.registerProduct("remove_ads", "$2.99");
        GameRun.launch();
        PluginAPI.getPaymentInfos();
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxJavascriptJavaBridge.evaluatedScripts.clear();

        // No purchase is prepared for this flow, so it ends unpaid and the game hears code 2 for
        // id "1".
        PluginAPI.pay("1");
        shadowOf(Looper.getMainLooper()).idle();

        // purchaseState 0 counts as paid; coins_100 is then consumed, so it leaves the owned list.
        BillingClient.setNextFlowPurchase(new Purchase(
                "{\"productId\":\"coins_100\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", ""));
        PluginAPI.pay("1");
        shadowOf(Looper.getMainLooper()).idle();

        BillingClient.setNextFlowPurchase(new Purchase(
                "{\"productId\":\"remove_ads\",\"purchaseToken\":\"t2\",\"purchaseState\":0}", ""));
        PluginAPI.pay("2");
        shadowOf(Looper.getMainLooper()).idle();

        // Codes arrive in call order: 2 for the unpaid first attempt, then 0 for each completed
        // purchase.
        assertEquals(List.of("cc.payCallback.onResult(\"1\",2)", "cc.payCallback.onResult(\"1\",0)",
                "cc.payCallback.onResult(\"2\",0)"), Cocos2dxJavascriptJavaBridge.evaluatedScripts);
        // The consumable is used up; the kept item stays owned and acknowledged.
        List<Purchase> owned = new java.util.ArrayList<>();
        // A fresh client reads the same billing state, so it sees what the purchases left behind.
        new BillingClient.Builder().build().queryPurchasesAsync(null, (result, list) -> owned.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the remove_ads purchase, token t2, remains owned.
        assertEquals(1, owned.size());
        assertEquals("t2", owned.get(0).getPurchaseToken());
        assertEquals(true, owned.get(0).isAcknowledged());
    }
}
