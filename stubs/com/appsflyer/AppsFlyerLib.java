/** Stand-in for the AppsFlyer SDK (attribution service): keeps the listeners and ids, reports start success on the main looper. */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;

import java.security.SecureRandom;

public final class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_UID = "AF_INSTALLATION";

    private static AppsFlyerLib instance;

    private String devKey;
    private boolean debugLog;
    private int minTimeBetweenSessions;
    private String customerUserId;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public synchronized void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        log("init");
    }

    public void start(Context context, String devKey, final AppsFlyerRequestListener listener) {
        synchronized (this) {
            this.devKey = devKey;
        }
        log("start, uid " + getAppsFlyerUID(context));
        if (listener != null) {
            // Always reports success and never calls onError; unlike the real SDK, nothing is sent
            // to a server, and no conversion or deep link data reaches the stored listeners.
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }

    public synchronized void setDebugLog(boolean enabled) {
        this.debugLog = enabled;
    }

    public synchronized void setMinTimeBetweenSessions(int seconds) {
        // The interval is only kept and never used to limit sessions.
        this.minTimeBetweenSessions = seconds;
    }

    public synchronized void setCustomerUserId(String id) {
        this.customerUserId = id;
        log("customer user id " + id);
    }

    public synchronized void subscribeForDeepLink(DeepLinkListener listener) {
        this.deepLinkListener = listener;
    }

    /** Made once per install (install time + 19 random digits) and kept in SharedPreferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder().append(System.currentTimeMillis()).append('-');
            for (int i = 0; i < 19; i++) {
                sb.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
            }
            uid = sb.toString();
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    /** Test-facing: the customer user id last set. */
    public synchronized String getCustomerUserId() {
        return customerUserId;
    }

    /** Test-facing: the listener given to init, to deliver conversion data. */
    public synchronized AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }

    /** Test-facing: the listener given to subscribeForDeepLink, to deliver deep link results. */
    public synchronized DeepLinkListener getDeepLinkListener() {
        return deepLinkListener;
    }

    private void log(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }
}
