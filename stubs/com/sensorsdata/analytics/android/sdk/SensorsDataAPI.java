/** Stand-in for the Sensors Analytics SDK (analytics service): keeps super properties, login id, profile and tracked events. */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class SensorsDataAPI {

    private static final String TAG = "SA.SensorsDataAPI";

    private static SensorsDataAPI instance;

    /**
     * New each process here; Sensors keeps the anonymous id across launches.
     */
    private final String anonymousId = UUID.randomUUID().toString();
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject profile = new JSONObject();
    private final List<TrackedEvent> trackedEvents = new ArrayList<>();
    private SAConfigOptions options;
    private boolean fragmentAppViewScreen;
    private boolean logEnabled;
    private String loginId;

    private SensorsDataAPI() {
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        // Usable before start here; Sensors hands out a do-nothing instance until
        // startWithConfigOptions.
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        SensorsDataAPI api = sharedInstance();
        synchronized (api) {
            api.options = options;
        }
        Log.i(TAG, "started: " + options);
    }

    public synchronized void trackFragmentAppViewScreen() {
        fragmentAppViewScreen = true;
    }

    public synchronized void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public synchronized void login(String loginId) {
        this.loginId = loginId;
        log("login " + loginId);
    }

    /** Merged into the kept super properties; a key given again replaces the old value. */
    public synchronized void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
        log("super properties " + superProperties);
    }

    public synchronized void profileSet(JSONObject properties) {
        merge(profile, properties);
        log("profile " + profile);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject copy = new JSONObject();
        merge(copy, properties);
        trackedEvents.add(new TrackedEvent(eventName, copy));
        log("track " + eventName + " " + copy);
    }

    /** The login id once logged in, else the anonymous id. */
    public synchronized String getDistinctId() {
        return loginId != null ? loginId : anonymousId;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    /** Test-facing: a copy of the kept super properties. */
    public synchronized JSONObject getSuperProperties() {
        JSONObject copy = new JSONObject();
        merge(copy, superProperties);
        return copy;
    }

    /** Test-facing: the login id, or null before login. */
    public synchronized String getLoginId() {
        return loginId;
    }

    /** Test-facing: a copy of the kept profile properties. */
    public synchronized JSONObject getProfile() {
        JSONObject copy = new JSONObject();
        merge(copy, profile);
        return copy;
    }

    /** Test-facing: the tracked events so far, in order. */
    public synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, "skipped property " + key, e);
            }
        }
    }

    private void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }

    /** One tracked event: its name and a copy of its properties. */
    public static final class TrackedEvent {
        public final String name;
        public final JSONObject properties;

        TrackedEvent(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }
}
