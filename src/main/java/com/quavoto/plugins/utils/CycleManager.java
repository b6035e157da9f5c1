/*
 * Holds the two hook lists as static ArrayLists with no locking or duplicate check, so adding a
 * hook twice makes it run twice.
 */
package com.quavoto.plugins.utils;

import com.quavoto.plugins.interfaces.ActivityCycle;
import com.quavoto.plugins.interfaces.ApplicationCycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle hooks registered by the channels, run in the order they were added.
 */
public class CycleManager {
    private static final List<ApplicationCycle> applicationCycles = new ArrayList<>();
    private static final List<ActivityCycle> activityCycles = new ArrayList<>();

    public static void addApplicationCycle(ApplicationCycle cycle) {
        applicationCycles.add(cycle);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the registry itself.
     */
    public static List<ApplicationCycle> getApplicationCycles() {
        return applicationCycles;
    }

    public static void addActivityCycle(ActivityCycle cycle) {
        activityCycles.add(cycle);
    }

    public static List<ActivityCycle> getActivityCycles() {
        return activityCycles;
    }
}
