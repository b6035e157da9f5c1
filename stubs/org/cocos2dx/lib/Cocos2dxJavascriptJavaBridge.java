/** Stand-in for the Cocos Creator 2 engine (game engine): logs and keeps every script sent to the JS side. */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Cocos2dxJavascriptJavaBridge {

    /** Test-facing: every script evaluated, in order. */
    public static final List<String> evaluatedScripts = new CopyOnWriteArrayList<>();

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static void evalString(String script) {
        Log.i("Cocos2dxJsBridge", "evalString " + script);
        // Records only; evaluates nothing.
        evaluatedScripts.add(script);
    }
}
