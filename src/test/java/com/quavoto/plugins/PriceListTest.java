package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.quavoto.plugins.pay.PayHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PriceListTest {

    @Test
    public void pricesComeFromTheStoreElseFromTheLocalList() throws Exception {
        // The product is registered before launch so the store knows it when the price query runs.
        BillingClient.registerProduct("coins_100", "$0.99");
        GameRun.launch();

        PluginAPI.getPaymentInfos();
        shadowOf(Looper.getMainLooper()).idle();
        // The key "1" is the pay point's id, and the value is the store's price string.
        assertEquals("cc.payInfoCallback.onResult(\"{\\\"1\\\":\\\"$0.99\\\"}\")", GameRun.scripts());

        Cocos2dxJavascriptJavaBridge.evaluatedScripts.clear();
        // With no channels the price list is answered at once from the local list, so no idling is
        // needed.
        PluginAPI.channels = new ArrayList<>();
        PluginAPI.getPaymentInfos();
        // The local list, read with its escaped quotes as ', is a valid JSON object.
        assertEquals("cc.payInfoCallback.onResult(\"{'1':{'id':'1','payId':'coins_100','name':'100 Coins','price':'0.99','reBuy':1},"
                + "'2':{'id':'2','payId':'remove_ads','name':'Remove Ads','price':'2.99','reBuy':0}}\")",
                GameRun.scripts().replace("\\\"", "'"));
        // A paypoint.json that could not be read leaves no list: the price list is then empty.
        assertEquals("{}", PayHelper.infosToJson(null));
    }
}
