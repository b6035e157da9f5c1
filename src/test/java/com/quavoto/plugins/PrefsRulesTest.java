/*
 * Checks install bookkeeping in PrefsHelper by seeding the "dataApi.sp" preferences directly
 * before the SDK is set up. A stored last version makes the run an upgrade rather than a first
 * install, and checkVersionChange records the current app version. initInstallTime replaces an
 * install hour that lies in the future but keeps a valid one, filling only the missing fields. The
 * plain Application keeps the app's own startup from touching the preferences before they are
 * seeded.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ny.analytics.data.AppInfo;
import com.ny.analytics.data.DateFormatter;
import com.ny.analytics.data.PrefsHelper;
import com.ny.analytics.data.SdkGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsRulesTest {

    /**
     * This is milliseconds per hour; install hours are stored as an epoch-millisecond value
     * divided by it.
     */
    private static final long HOUR = 60 * 60 * 1000;

    @Test
    public void anUpgradeIsNotAFirstInstallAndABadInstallHourIsReplaced() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE);
        // Integer division floors to the current hour index; for example, 7,300,000 ms becomes
        // hour 2.
        long nowHour = System.currentTimeMillis() / HOUR;
        // commit writes synchronously, so the seeded values are in place before setContext and
        // initAppInfo read them.
        prefs.edit().putString("sp.app.install.last.version", "old").putLong("sp.app.install.hour", nowHour + 5).commit();
        SdkGlobals.setContext(app);
        AppInfo.initAppInfo(app);

        PrefsHelper.checkVersionChange();
        assertFalse(PrefsHelper.isFirstInstall());
        // The stored version is overwritten with the current app_version once the upgrade has been
        // noticed.
        assertEquals(AppInfo.getAppInfo("app_version"), prefs.getString("sp.app.install.last.version", ""));

        // An install hour in the future is replaced by the current hour.
        PrefsHelper.initInstallTime();
        assertEquals(nowHour, prefs.getLong("sp.app.install.hour", -1));
        // The stamp is kept to show that the second initInstallTime call leaves an existing stamp
        // alone.
        String stamp = PrefsHelper.getInstallTimeStamp();

        // A valid hour only fills the fields that are missing, from the start of that hour.
        prefs.edit().putLong("sp.app.install.hour", nowHour - 48).remove("sp.app.data.iday").commit();
        PrefsHelper.initInstallTime();
        // The day comes from the start of the stored hour: (nowHour - 48) * HOUR milliseconds.
        assertEquals(DateFormatter.formatInstallDay((nowHour - 48) * HOUR), PrefsHelper.getInstallDay());
        assertEquals(stamp, PrefsHelper.getInstallTimeStamp());
    }
}
