/*
 * Registers an application-create hook that passes an empty array to the Facebook ad SDK's data
 * processing options when the application is created.
 */
package com.quavoto;

import android.app.Application;

import com.facebook.ads.AdSettings;
import com.quavoto.plugins.interfaces.ApplicationCycleAdapt;
import com.quavoto.plugins.interfaces.ChannelAdapt;
import com.quavoto.plugins.utils.CycleManager;

public class UNITYADSChannel extends ChannelAdapt {

  public UNITYADSChannel() {
    CycleManager.addApplicationCycle(new ApplicationCycleAdapt() {
      @Override
      public void onApplicationCreate(Application app) {
        AdSettings.setDataProcessingOptions( new String[] {});
      }
    });
  }
}
