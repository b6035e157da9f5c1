/** Stand-in for Firebase Analytics (analytics service): keeps and logs every event it is given. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    /** Every logged event in order (test-facing). */
    private final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    /** One instance per process; the first call also sets up the shared FirebaseApp. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            FirebaseApp.initializeApp(context);
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params != null ? new Bundle(params) : new Bundle();
        // Kept with no name checks; Firebase drops names over 40 characters or with reserved
        // prefixes.
        loggedEvents.add(new LoggedEvent(name, copy));
        Log.i(TAG, "logEvent " + name + " " + copy);
    }

    /** Test-facing: a snapshot of the events logged so far. */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    /** One logged event: its name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final class Event {
        public static final String LEVEL_START = "level_start";
        public static final String LEVEL_END = "level_end";

        private Event() {
        }
    }

    public static final class Param {
        public static final String LEVEL_NAME = "level_name";
        public static final String SUCCESS = "success";

        private Param() {
        }
    }
}
