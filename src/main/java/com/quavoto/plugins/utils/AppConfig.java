package com.quavoto.plugins.utils;

import android.content.Context;

/**
 * Settings read from apk_info.cnf by PluginAPI.doInit, and the current context: the application
 * until the game's activity is created, then that activity.
 */
public class AppConfig {
    public static boolean isDebugModel = false;
    public static String secret = "";

    private static Context mContext;

    /**
     * Null until setContext runs; BannerUtil casts this to Activity, so an activity must be set by
     * then.
     */
    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }
}
