/*
 * Provides named background queues, one per name, each backed by its own HandlerThread that starts
 * on creation. Runnables given to post or postDelayed run one at a time, in order, on that thread,
 * and because instances are never removed, each thread lives for the rest of the process.
 */
package com.ny.analytics.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

public class WorkerQueue {

    private static volatile ConcurrentHashMap<String, WorkerQueue> instances = new ConcurrentHashMap<>();

    public static WorkerQueue getDefault() {
        // Every caller of getDefault shares this one queue, so a slow task delays all others
        // posted to it.
        return getInstance("dz-worker");
    }

    public static WorkerQueue getInstance(String name) {
        // Double-checked lookup; the first read needs no lock on the concurrent map, and creation
        // happens only under the class lock.
        WorkerQueue instance = instances.get(name);
        if (instance == null) {
            synchronized (WorkerQueue.class) {
                instance = instances.get(name);
                if (instance == null) {
                    instance = new WorkerQueue(name);
                    instances.put(name, instance);
                }
            }
        }
        return instance;
    }

    private final HandlerThread workerThread;
    private final Handler workerHandler;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WorkerQueue(String name) {
        workerThread = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }


    public final void post(Runnable runnable) {
        workerHandler.post(runnable);
    }

    public final void postDelayed(Runnable runnable, long delayMillis) {
        workerHandler.postDelayed(runnable, delayMillis);
    }
}
