/*
 * Gives every ApplicationCycle hook an empty body, so an instance registered with CycleManager
 * without overriding anything leaves each lifecycle step unchanged.
 */
package com.quavoto.plugins.interfaces;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Empty hooks; subclasses override only the ones they need.
 */
public class ApplicationCycleAdapt implements ApplicationCycle {
	@Override
	public void attachBaseContext(Context base) {

	}

	@Override
	public void onApplicationCreate(Application application) {

	}

	@Override
	public void onApplicationTerminate(Application application) {

	}

	@Override
	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {

	}
}
