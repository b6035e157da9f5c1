/** Stand-in for Firebase Remote Config (config service): loads defaults from an XML resource and activates them on fetch. */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private FirebaseRemoteConfigSettings settings;
    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, String> active = new LinkedHashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /** Needs the default FirebaseApp, which FirebaseAnalytics.getInstance(context) sets up. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance());
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        // The interval is only logged; fetchAndActivate does not enforce it.
        Log.i(TAG, "minimum fetch interval " + settings.minimumFetchIntervalInSeconds + "s");
        return Tasks.forResult(null);
    }

    /** Reads a <defaultsMap> of <entry><key/><value/></entry> from the app's XML resource. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        Map<String, String> read = new LinkedHashMap<>();
        try (XmlResourceParser parser = app.getApplicationContext().getResources().getXml(xmlResId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (type == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                } else if (type == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        read.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "could not read defaults", e);
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /** Activates the defaults; the result tells whether the active values changed. */
    public synchronized Task<Boolean> fetchAndActivate() {
        // Unlike the real SDK, nothing is fetched from a server: the defaults become the active
        // values, so changed is true only when they differ from the active set.
        boolean changed = !active.equals(defaults);
        active.clear();
        active.putAll(defaults);
        return Tasks.forResult(changed);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : active.entrySet()) {
            all.put(e.getKey(), new FirebaseRemoteConfigValue(e.getValue()));
        }
        return all;
    }
}
