/*
 * Relays SDK results for ads, login, payment, binding and other messages to a Cocos game's
 * JavaScript. Each callback builds a call on a `globalThis` object and hands it to `callJs`.
 * `callJs` finds the engine's bridge and helper classes by reflection at run time and queues the
 * evaluation on the engine's game thread. String arguments go through `escapeJs` so they fit
 * inside a double-quoted JS literal, while booleans and ints are concatenated as they are. Any
 * reflection failure is printed and swallowed, so the script simply does not run.
 */
package com.quavoto.plugins.platform;

import java.lang.reflect.Method;

public class Cocos3SDK extends PlatformBase {
    private void callJs(final String content) {
        try {
            // The `Runnable` is built first and passed to `runOnGameThread`, so `evalString` runs
            // on the engine's game thread rather than on the calling thread.
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        Class<?> clz = Class.forName("com.cocos.lib.CocosJavascriptJavaBridge");
                        Method evalString = clz.getMethod("evalString", String.class);
                        // The receiver is `null` because `evalString` is looked up and invoked as
                        // a static method.
                        evalString.invoke(null, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Class<?> clz = Class.forName("com.cocos.lib.CocosHelper");
            Method runOnGameThread = clz.getMethod("runOnGameThread", Runnable.class);
            runOnGameThread.invoke(null, runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapeJs(String s) {
        // A `null` argument becomes the four-character text "null" rather than failing.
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
        // A `null` `Boolean` is concatenated as the text null, giving onResult(null).
        String code = "globalThis.adCallback.onResult(" + isSuccess + ")";
        callJs(code);
    }

    @Override
    public void loginCallback(Boolean result) {
        callJs("globalThis.loginCallback.onResult(" + result + ")");
    }

    @Override
    public void payCallback(String orderId, int code) {
        // An order id a"b with code 0 becomes globalThis.payCallback.onResult("a\"b",0).
        callJs("globalThis.payCallback.onResult(\"" + escapeJs(orderId) + "\"," + code + ")");
    }

    @Override
    public void payInfoCallback(String msg) {
        callJs("globalThis.payInfoCallback.onResult(\"" + escapeJs(msg) + "\")");
    }

    @Override
    public void nativeCallback(String msg) {
        callJs("globalThis.nativeCallback.onResult(\"" + escapeJs(msg) + "\")");
    }

    @Override
    public void bindCallback(String msg) {
        callJs("globalThis.bindCallback.onResult(\"" + escapeJs(msg) + "\")");
    }

    @Override
    public void loginWithInfo(String msg) {
        callJs("globalThis.loginWithInfo.onResult(\"" + escapeJs(msg) + "\")");
    }
}
