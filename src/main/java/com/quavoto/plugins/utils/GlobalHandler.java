/*
 * Lazily created singleton wrapping a Handler bound to the main looper.
 */
package com.quavoto.plugins.utils;

import android.os.Handler;
import android.os.Looper;

public class GlobalHandler {
    private static GlobalHandler instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, so threads racing on first use still share one instance.
     */
    public static synchronized GlobalHandler getInstance() {
        if (instance == null) {
            instance = new GlobalHandler();
        }
        return instance;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public void executeOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; on any other thread it is
        // queued and this returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
