/*
 * Runs only the androidx startup provider, with no activity opened, and checks what application
 * start sets up. This covers the registered channel cycles, an initialized AppLovin SDK, the
 * app-open ad unit and one process lifecycle observer. It also checks the data SDK instance and
 * the Sensors product super property.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.applovin.sdk.AppLovinSdk;
import com.nr.datalog.api.NRDataApi;
import com.ny.analytics.data.NoOpNRDataApi;
import com.quavoto.plugins.utils.CycleManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startMakesChannelsRunsTheirCyclesAndStartsAdsAndDataSdk() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.quavoto.plugins.androidx-startup");
        // Lets work the initializers posted to the main looper finish before the counts and
        // instances are read.
        shadowOf(Looper.getMainLooper()).idle();

        // One application cycle from each of the four channels; three of them add an activity cycle.
        assertEquals(4, CycleManager.getApplicationCycles().size());
        assertEquals(3, CycleManager.getActivityCycles().size());
        assertTrue(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).isInitialized());
        // The app-open item already holds its ad unit here, before any activity exists.
        assertEquals("a1b2c3d4e5f60005", MainApplication.openItem.mUnitParam);
        // The app-open manager watches the process lifecycle.
        assertEquals(1, ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount());
        // A NoOpNRDataApi instance here would mean the data SDK answers calls without a working
        // implementation.
        assertFalse(NRDataApi.getInstance() instanceof NoOpNRDataApi);
        assertEquals("GAME01", SensorsDataAPI.sharedInstance().getSuperProperties().optString("product"));
    }
}
