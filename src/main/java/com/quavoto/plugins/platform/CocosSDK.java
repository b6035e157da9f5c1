/*
 * Relays SDK results to a cocos2d-x game by evaluating calls on the engine's `cc` object. It
 * covers more callbacks than the base engine hooks, including a string ad response, pay checks and
 * cache results. `callJs` reaches the engine's JavaScript bridge through reflection and schedules
 * evaluation through the activity's GL-thread runner. String values are escaped into double-quoted
 * JS literals. Numbers and booleans are inserted as text. Failures are printed and swallowed.
 */
package com.quavoto.plugins.platform;

import android.content.Context;

import com.quavoto.plugins.utils.AppConfig;

import java.lang.reflect.Method;

public class CocosSDK extends PlatformBase {
    private void callJs(final String content) {
        try {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        Class<?> clz = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
                        Method evalString = clz.getMethod("evalString", String.class);
                        evalString.invoke(null, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // `runOnGLThread` is invoked on the context from `AppConfig`, so that context must be
            // a `Cocos2dxActivity`. Otherwise `invoke` throws and the exception is caught below,
            // so no script runs.
            Class<?> clz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            Method runOnGLThread = clz.getMethod("runOnGLThread", Runnable.class);
            Context context = AppConfig.getContext();
            runOnGLThread.invoke(context, runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The output is meant for the inside of a double-quoted JS literal. Because both quote kinds
     * are escaped, it also fits inside single quotes.
     */
    private static String escapeJs(String s) {
        String value = String.valueOf(s);
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    @Override
    public void adCallback(Boolean isSuccess) {
        callJs("cc.adCallback.onResult(" + isSuccess + ")");
    }

    /**
     * This string overload targets `cc.adResponse`, not `cc.adCallback` as the `Boolean` overload
     * does.
     */
    @Override
    public void adCallback(String data) {
        callJs("cc.adResponse.onResult(\"" + escapeJs(data) + "\")");
    }

    @Override
    public void loginCallback(Boolean result) {
        callJs("cc.loginCallback.onResult(" + result + ")");
    }

    @Override
    public void checkPayCallback(String orderId, int code) {
        // An order id 42 with code 1 becomes cc.checkPayCallback.onResult("42",1).
        callJs("cc.checkPayCallback.onResult(\"" + escapeJs(orderId) + "\"," + code + ")");
    }

    @Override
    public void payCallback(String orderId, int code) {
        callJs("cc.payCallback.onResult(\"" + escapeJs(orderId) + "\"," + code + ")");
    }

    @Override
    public void payInfoCallback(String msg) {
        callJs("cc.payInfoCallback.onResult(\"" + escapeJs(msg) + "\")");
    }

    @Override
    public void nativeCallback(String msg) {
        callJs("cc.nativeCallback.onResult(\"" + escapeJs(msg) + "\")");
    }

    @Override
    public void bindCallback(String msg) {
        callJs("cc.bindCallback.onResult(\"" + escapeJs(msg) + "\")");
    }

    @Override
    public void loginWithInfo(String msg) {
        callJs("cc.loginWithInfo.onResult(\"" + escapeJs(msg) + "\")");
    }

    @Override
    public void cacheCallback(String url){
        callJs("cc.cacheCallback.onResult(\"" + escapeJs(url) + "\")");
    }
}
