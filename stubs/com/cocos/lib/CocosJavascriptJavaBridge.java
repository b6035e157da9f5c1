/** Stand-in for the Cocos Creator 3 engine (game engine): logs and keeps every script sent to the JS side. */
package com.cocos.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CocosJavascriptJavaBridge {

    /** Test-facing: every script evaluated, in order. */
    public static final List<String> evaluatedScripts = new CopyOnWriteArrayList<>();

    private CocosJavascriptJavaBridge() {
    }

    /**
     * This only logs and records the script; the engine would run it as JavaScript.
     */
    public static void evalString(String script) {
        Log.i("CocosJsBridge", "evalString " + script);
        evaluatedScripts.add(script);
    }
}
