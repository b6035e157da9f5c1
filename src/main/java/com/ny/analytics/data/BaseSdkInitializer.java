/*
 * Runs the whole SDK startup inside the two-argument constructor, so a subclass starts the SDK by
 * calling that super constructor. The steps run in order: store the application context and base
 * URL, seed the persisted channel and product, collect app and device info, start the Sensors SDK,
 * then log in, register super properties and set the profile, and last hand off to attribution and
 * NRDataApi.
 */
package com.ny.analytics.data;

import android.content.Context;
import android.text.TextUtils;

import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.NRConfig;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public abstract class BaseSdkInitializer {

    public BaseSdkInitializer() {
    }

    public BaseSdkInitializer(Context context, NRConfig config) {
        // Switches to the application context so the stored global does not hold on to an
        // Activity.
        context = context.getApplicationContext();

        SdkGlobals.setContext(context);
        if (!TextUtils.isEmpty(config.getServerUrl())) {
            NetworkClient.setBaseUrl(config.getServerUrl());
        }
        SdkGlobals.setSessionStartTime(System.currentTimeMillis());

        // A channel code already in prefs wins; the config default is written only when none is
        // stored and the default is non-empty.
        if (TextUtils.isEmpty(PrefsHelper.getChannelCode())
                && !TextUtils.isEmpty(config.mDefaultChannelCode)) {
            PrefsHelper.setChannelCode(config.mDefaultChannelCode);
        }

        // Product is seeded only when prefs hold none; mPline itself is not checked for emptiness
        // here.
        if (TextUtils.isEmpty(PrefsHelper.getProduct())) {
            SdkGlobals.setDefaultProduct(config.mPline);
            PrefsHelper.setProduct(config.mPline);
        }

        AppInfo.initAppInfo(context);
        PrefsHelper.checkVersionChange();
        AppInfo.requestAdvertisingId(context);
        PrefsHelper.initInstallTime();

        // Must be set before login, registerDeviceProperties and profileSetUser below, which
        // return early while it is false.
        SensorsTracker.getInstance().enabled = true;

        SAConfigOptions saConfigOptions = new SAConfigOptions("https://api.datasink.example/sa?project=game");

        saConfigOptions.setFlushBulkSize(50);
        saConfigOptions.setFlushInterval(30000);
        // auto-track event type bit mask
        saConfigOptions.setAutoTrackEventType(15);
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();

        SensorsTracker.login(PrefsHelper.getUserId());
        SensorsTracker.registerDeviceProperties(context);
        SensorsTracker.profileSetUser();

        AttributionHelper.getInstance().scheme = config.mScheme;
        AttributionHelper.getInstance().init(context);
        NRDataApi.getInstance().setupUserInfo();
        SensorsTracker.getInstance().enableLog(config.isLogEnabled());
    }
}
