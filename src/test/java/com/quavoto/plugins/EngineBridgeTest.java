package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.quavoto.plugins.platform.Cocos3SDK;
import com.quavoto.plugins.platform.CocosSDK;
import com.quavoto.plugins.platform.LayaBoxSDK;
import com.quavoto.plugins.platform.PlatformBase;

import layaair.game.browser.ConchJNI;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {

    @Before
    public void launch() {
        GameRun.launch();
        Cocos2dxJavascriptJavaBridge.evaluatedScripts.clear();
        CocosJavascriptJavaBridge.evaluatedScripts.clear();
        ConchJNI.evaluatedScripts.clear();
    }

    @Test
    public void eachEngineGetsEachCallbackAsScript() {
        callAll(new CocosSDK());
        assertEquals(String.join("\n",
                "cc.adCallback.onResult(true)", "cc.adResponse.onResult(\"0\")", "cc.loginCallback.onResult(false)",
                "cc.checkPayCallback.onResult(\"7\",0)", "cc.payCallback.onResult(\"GPA.3312-7\",2)",
                "cc.payInfoCallback.onResult(\"{}\")", "cc.nativeCallback.onResult(\"true\")",
                "cc.bindCallback.onResult(\"fb\")", "cc.loginWithInfo.onResult(\"u1\")",
                "cc.cacheCallback.onResult(\"/p\")"), GameRun.scripts());

        callAll(new Cocos3SDK());
        assertEquals(String.join("\n",
                "globalThis.adCallback.onResult(true)", "globalThis.loginCallback.onResult(false)",
                "globalThis.payCallback.onResult(\"GPA.3312-7\",2)", "globalThis.payInfoCallback.onResult(\"{}\")",
                "globalThis.nativeCallback.onResult(\"true\")", "globalThis.bindCallback.onResult(\"fb\")",
                "globalThis.loginWithInfo.onResult(\"u1\")"), String.join("\n", CocosJavascriptJavaBridge.evaluatedScripts));

        callAll(new LayaBoxSDK());
        assertEquals(String.join("\n",
                "AdsManager.ShowVideoHandler(true)", "AdsManager.loginCallback(false)",
                "AdsManager.payCallback.onResult(\"GPA.3312-7\",2)", "AdsManager.payInfoCallback.onResult({})",
                "AdsManager.nativeCallback(true)", "AdsManager.bindCallback(fb)",
                "AdsManager.loginWithInfo(u1)"), String.join("\n", ConchJNI.evaluatedScripts));
    }

    @Test
    public void cocosScriptsEscapeTheirStrings() {
        new CocosSDK().bindCallback("a\"b'c\\d\ne\u2028\u0001");
        new Cocos3SDK().bindCallback(null);

        assertEquals("cc.bindCallback.onResult(\"a\\\"b\\'c\\\\d\\ne\\u2028\\u0001\")", GameRun.scripts());
        assertEquals("globalThis.bindCallback.onResult(\"null\")", CocosJavascriptJavaBridge.evaluatedScripts.get(0));
    }

    private static void callAll(PlatformBase platform) {
        platform.adCallback(true);
        platform.adCallback("0");
        platform.loginCallback(false);
        platform.checkPayCallback("7", 0);
        platform.payCallback("GPA.3312-7", 2);
        platform.payInfoCallback("{}");
        platform.nativeCallback("true");
        platform.bindCallback("fb");
        platform.loginWithInfo("u1");
        platform.cacheCallback("/p");
    }
}
