package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AssetPackPathTest {

    @Test
    public void bundlesOutsidePacksKeepTheirNameAndPackedOnesGetTheirPath() {
        GameRun.launch();
        File files = RuntimeEnvironment.getApplication().getFilesDir();

        PluginAPI.getCachePath("level1");
        // level1 is in no pack, so its name comes back unchanged.
        assertEquals("cc.cacheCallback.onResult(\"level1\")", GameRun.scripts());

        // level2 is asked for while levelpack is already downloading, boss1 while bosspack is not
        // yet installed: each is answered once, with its own pack's path, when that pack is done.
        Cocos2dxJavascriptJavaBridge.evaluatedScripts.clear();
        // Starting the levelpack fetch first means level2 finds a download already in progress.
        AssetPackManagerFactory.getInstance(RuntimeEnvironment.getApplication()).fetch(Collections.singletonList("levelpack"));
        PluginAPI.getCachePath("level2");
        PluginAPI.getCachePath("boss1");
        // Idling the main looper lets both packs finish and the answers fire.
        shadowOf(Looper.getMainLooper()).idle();
        String level2 = new File(files, "assetpacks/levelpack/assets/level2").getAbsolutePath();
        String boss1 = new File(files, "assetpacks/bosspack/assets/boss1").getAbsolutePath();
        // One script per request, in request order, separated by newlines.
        assertEquals("cc.cacheCallback.onResult(\"" + level2 + "\")\ncc.cacheCallback.onResult(\"" + boss1 + "\")",
                GameRun.scripts());
        // Packs are installed under files/assetpacks/<pack>.
        assertTrue(new File(files, "assetpacks/levelpack").isDirectory());

        // Now installed, level3 from the same pack is answered at once.
        Cocos2dxJavascriptJavaBridge.evaluatedScripts.clear();
        PluginAPI.getCachePath("level3");
        shadowOf(Looper.getMainLooper()).idle();
        String level3 = new File(files, "assetpacks/levelpack/assets/level3").getAbsolutePath();
        assertEquals("cc.cacheCallback.onResult(\"" + level3 + "\")", GameRun.scripts());
    }
}
