/*
 * Relays SDK results to a LayaAir game by running script calls on its `AdsManager` object.
 * `callJs` calls `ConchJNI.RunJS` through reflection, directly on the calling thread, and prints
 * then swallows any failure.
 */
package com.quavoto.plugins.platform;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class LayaBoxSDK extends PlatformBase {
    private static void callJs(final String content) {
        try {
            Class<?> clz = Class.forName("layaair.game.browser.ConchJNI");
            Method RunJS = clz.getMethod("RunJS", String.class);
            RunJS.invoke(null, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adCallback(Boolean isSuccess) {
        callJs("AdsManager.ShowVideoHandler(" + isSuccess + ")");
    }

    @Override
    public void loginCallback(Boolean result) {
        callJs("AdsManager.loginCallback(" + result + ")");
    }

    @Override
    public void nativeCallback(String msg) {
        // `msg` is inserted unquoted, so it must already be a valid JS expression such as JSON
        // text. A plain word would be read as an identifier.
        callJs("AdsManager.nativeCallback(" + msg + ")");
    }

    @Override
    public void payCallback(String orderId, int code) {
        // `JSONObject.quote` wraps the id in double quotes and escapes it, producing a JSON string
        // literal that is also valid JS.
        callJs("AdsManager.payCallback.onResult(" + JSONObject.quote(orderId) + "," + code + ")");
    }

    @Override
    public void payInfoCallback(String msg) {
        callJs("AdsManager.payInfoCallback.onResult(" + msg + ")");
    }

    @Override
    public void bindCallback(String msg) {
        callJs("AdsManager.bindCallback(" + msg + ")");
    }

    @Override
    public void loginWithInfo(String msg) {
        callJs("AdsManager.loginWithInfo(" + msg + ")");
    }
}
