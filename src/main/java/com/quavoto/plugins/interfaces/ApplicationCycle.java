package com.quavoto.plugins.interfaces;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle hooks a channel registers through CycleManager; MainApplication runs them.
 */
public interface ApplicationCycle {
	/**
	 * Runs before onApplicationCreate, following Application.attachBaseContext, so it gets only
	 * the base context.
	 */
	void attachBaseContext(Context base);

	void onApplicationCreate(Application application);

	void onApplicationTerminate(Application application);

	void onApplicationConfigurationChanged(Application application, Configuration newConfig);
}
