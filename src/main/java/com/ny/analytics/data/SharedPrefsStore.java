/*
 * Wraps one SharedPreferences file named "dataApi.sp" behind static get and put methods, with a
 * single shared Editor for all writes. ensureInitialized takes the context from SdkGlobals, keeps
 * its application context, and creates the preferences and editor once, using double-checked
 * locking. Each getter and putter also creates its object on demand if a context is known. With no
 * context, getters return their defaults and puts do nothing.
 */
package com.ny.analytics.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于 SharedPreferences 的简易封装
 */
public class SharedPrefsStore {

    /**
     * volatile lets the unsynchronized null check in initPrefs see a fully published instance.
     */
    private static volatile SharedPreferences prefs;
    /**
     * One Editor is reused by every put, so a commit or apply also flushes any other pending edits
     * made through it.
     */
    private static SharedPreferences.Editor editor;
    private static Context mContext;
    /**
     * Holds no state; it is returned only so that ensureInitialized has a value, which PrefsHelper
     * discards.
     */
    private static SharedPrefsStore instance = new SharedPrefsStore();

    protected static SharedPrefsStore ensureInitialized() {
        return initPrefs(SdkGlobals.getContext());
    }

    private static SharedPrefsStore initPrefs(Context context) {
        if (context != null) {
            // Replaced on every call that has a context. Keeping the application context avoids
            // holding a shorter-lived context.
            mContext = context.getApplicationContext();
        }
        if (prefs == null) {
            synchronized (SharedPrefsStore.class) {
                // mContext is checked again here because a null context on the first call leaves
                // it unset; the store then stays uninitialized until a later call supplies one.
                if (prefs == null && mContext != null) {
                    SharedPreferences sp =  mContext.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE);
                    editor = sp.edit();
                    prefs = sp;
                }
            }
        }
        return instance;
    }

    public static void putString(String key, String value, boolean sync) {
        if (editor == null && mContext != null) {
            editor = mContext.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE).edit();
        }
        if(editor != null){
            if(sync) {
                // commit writes to disk before returning; the else branch uses apply, which
                // updates memory at once and writes later.
                editor.putString(key, value).commit();
            } else {
                editor.putString(key, value).apply();
            }
        }
    }

    public static String getString(String key, String value) {
        if (prefs == null && mContext != null) {
            prefs = mContext.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE);
        }

        if(prefs != null){
            return prefs.getString(key, value);
        } else{
            return value;
        }
    }

    public static void putInt(String key, int value) {
        if (editor == null && mContext != null) {
            editor = mContext.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE).edit();
        }
        if(editor != null){
            editor.putInt(key, value).apply();
        }
    }

    public static int getInt(String key) {
        if (prefs == null && mContext != null) {
            prefs = mContext.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE);
        }

        return prefs != null ? prefs.getInt(key, 0) : 0;
    }

    public static void putLong(String key, long value) {
        if (editor == null && mContext != null) {
            editor = mContext.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE).edit();
        }
        if(editor != null){
            editor.putLong(key, value).apply();
        }
    }

    public static long getLong(String key) {
        if (prefs == null && mContext != null) {
            prefs = mContext.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE);
        }

        // Gives -1 for a missing key, or when no context is known. Callers treat any negative
        // value as "not set".
        return prefs != null ? prefs.getLong(key, -1) : -1;
    }

    public static void putBoolean(String key, boolean value, boolean sync) {
        if (editor == null && mContext != null) {
            editor = mContext.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE).edit();
        }
        if(editor != null){
            if(sync) {
                editor.putBoolean(key, value).commit();
            } else {
                editor.putBoolean(key, value).apply();
            }
        }
    }

    public static boolean getBoolean(String key, boolean value) {
        if (prefs == null && mContext != null) {
            prefs = mContext.getSharedPreferences("dataApi.sp", Context.MODE_PRIVATE);
        }

        if(prefs != null){
            return prefs.getBoolean(key, value);
        } else{
            return value;
        }
    }
}
