package com.quavoto.plugins.interfaces;

import android.content.Context;

/**
 * Hook run by PluginAPI.onActivityCreate with the game's main activity.
 */
public interface ActivityCycle {
	/**
	 * activity is the game's main activity, passed as a Context.
	 */
	void onActivityCreate(Context activity);
}
