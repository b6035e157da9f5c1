/*
 * ActivityCycle whose hook does nothing, a base to extend selectively.
 */
package com.quavoto.plugins.interfaces;

import android.content.Context;

public class ActivityCycleAdapt implements ActivityCycle {
	@Override
	public void onActivityCreate(Context activity) {

	}
}
