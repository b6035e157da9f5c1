package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AssetPackPathTest {

    @Test
    public void bundlesOutsidePacksKeepTheirNameAndPackedOnesGetTheirPath() {
        GameRun.launch();
        File files = RuntimeEnvironment.getApplication().getFilesDir();

        PluginAPI.getCachePath("level1");
        assertEquals("cc.cacheCallback.onResult(\"level1\")", GameRun.scripts());

        // level2 is in levelpack, not yet installed: it is fetched first.
        Cocos2dxJavascriptJavaBridge.evaluatedScripts.clear();
        PluginAPI.getCachePath("level2");
        shadowOf(Looper.getMainLooper()).idle();
        String level2 = new File(files, "assetpacks/levelpack/assets/level2").getAbsolutePath();
        assertEquals("cc.cacheCallback.onResult(\"" + level2 + "\")", GameRun.scripts());
        assertTrue(new File(files, "assetpacks/levelpack").isDirectory());

        // Now installed, level3 from the same pack is answered at once.
        Cocos2dxJavascriptJavaBridge.evaluatedScripts.clear();
        PluginAPI.getCachePath("level3");
        shadowOf(Looper.getMainLooper()).idle();
        String level3 = new File(files, "assetpacks/levelpack/assets/level3").getAbsolutePath();
        assertEquals("cc.cacheCallback.onResult(\"" + level3 + "\")", GameRun.scripts());
    }
}
