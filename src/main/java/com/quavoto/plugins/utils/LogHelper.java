/*
 * Logs info and error lines under tag PluginHelper, which tests read back; a null message prints
 * as "null".
 */
package com.quavoto.plugins.utils;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "PluginHelper";

    public static void printI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
