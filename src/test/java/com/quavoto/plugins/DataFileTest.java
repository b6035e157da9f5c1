/*
 * Checks that DataFileUtil keeps each value both in the app's user_files and in a copy in external
 * storage, so a read still succeeds after the app's file is deleted. Also checks that
 * PropertyHelper's config readers return the given default for any key they do not have.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavoto.plugins.utils.AppConfig;
import com.quavoto.plugins.utils.DataFileUtil;
import com.quavoto.plugins.utils.PropertyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataFileTest {

    @Test
    public void valuesAreKeptInBothStoresAndConfigReadersFallBackToTheDefault() {
        GameRun.launch();
        DataFileUtil.saveToFile("uid", "42");
        assertEquals("42", DataFileUtil.readFromFile("uid", "none"));
        // A key never written returns the caller's default.
        assertEquals("none", DataFileUtil.readFromFile("missing", "none"));
        // With the app's own file gone, the copy in external storage answers.
        assertTrue(new File(AppConfig.getContext().getFilesDir(), "user_files").delete());
        assertEquals("42", DataFileUtil.readFromFile("uid", "none"));

        // The platform key answers CocosSDK from the shipped config.
        assertEquals("CocosSDK", PropertyHelper.readConfig(null, "platform", "none"));
        assertEquals("none", PropertyHelper.readConfig(null, "missing", "none"));
        // No scenario.cnf ships, so every scenario key answers its default.
        assertEquals("none", PropertyHelper.readScenarioConfig(null, "level", "none"));
    }
}
