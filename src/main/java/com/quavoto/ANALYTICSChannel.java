/*
 * Sends game events to Firebase Analytics and, when two config flags are on, sets up Remote Config
 * and adds a crash-test button. The setup is lazy: the constructor registers an
 * application-creation callback, which registers an activity-creation callback. Only when that
 * callback runs is the analytics instance obtained, so sendEvent and the level helpers depend on
 * an activity having been created first. sendEvent copies a map argument into a Bundle of strings
 * and logs it under the given name. The level helpers log fixed level-start and level-end bundles.
 */
package com.quavoto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.gson.Gson;
import com.quavoto.analytics.R;
import com.quavoto.plugins.interfaces.ActivityCycleAdapt;
import com.quavoto.plugins.interfaces.ApplicationCycleAdapt;
import com.quavoto.plugins.interfaces.ChannelAdapt;
import com.quavoto.plugins.utils.BannerUtil;
import com.quavoto.plugins.utils.CycleManager;
import com.quavoto.plugins.utils.LogHelper;
import com.quavoto.plugins.utils.PropertyHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 定制版analytics的渠道
 */
public class ANALYTICSChannel extends ChannelAdapt {

    /**
     * Set again in every activity-creation callback, so it holds the instance obtained from the
     * most recently created activity; every logging method reads it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public ANALYTICSChannel() {

        CycleManager.addApplicationCycle(new ApplicationCycleAdapt() {
            @Override
            public void onApplicationCreate(Application application) {
                // Registered from inside the application callback, so activity handling starts
                // only after the application has been created.
                CycleManager.addActivityCycle(new ActivityCycleAdapt() {
                    @Override
                    public void onActivityCreate(final Context activity) {
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

                        // Any configured value other than "0" turns Remote Config on; a missing
                        // key falls back to "0", which leaves it off. The Context is cast to
                        // Activity here, so the callback must receive an Activity.
                        boolean isOpenRemoteConfig = !"0".equals(PropertyHelper.readConfig(activity,"remoteConfig", "0"));
                        if(isOpenRemoteConfig){
                            initRemoteConfig((Activity) activity);
                        }

                        // Same rule as above: only an explicit value other than "0" adds the
                        // button.
                        boolean isOpenCrash = !"0".equals(PropertyHelper.readConfig(activity,"crashTest", "0"));
                        if(isOpenCrash){
                            Button button = new Button(activity);
                            button.setText("Test Crash");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clicking the button throws this exception from the click
                                    // handler, outside any catch in this class.
                                    throw new RuntimeException("Test Crash");
                                }
                            });
                            // The button fills the container's width and is as tall as its text.
                            BannerUtil.getContainer().addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                    }
                });
            }
        });
    }

    void initRemoteConfig(Activity activity){
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, a fetch within an hour of the last successful one
        // is served from the local cache instead of the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // These XML defaults supply values until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Passing the activity scopes the listener to it, so the listener is removed when that
        // activity stops. The Boolean result is true when newly fetched values were activated.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            LogHelper.printI("Fetch and activate succeeded " + task.getResult());

                            // getAll merges the defaults with the active values, and Gson turns
                            // the whole map into one JSON log line.
                            Map<String, FirebaseRemoteConfigValue> data = mFirebaseRemoteConfig.getAll();
                            LogHelper.printI(new Gson().toJson(data));

                        } else {
                            LogHelper.printI("Fetch failed");
                        }
                    }
                });
    }

    /**
     * 子類實現發送事件
     */
    @Override
    public void sendEvent(final Context activity, String name, final Object arg) {
        LogHelper.printE("sendEvent," + name + "," + arg);

        switch (name) {
        }

        // A null arg yields an empty Bundle. Otherwise arg is cast to HashMap<String, Object>, and
        // each value is cast to String. For example, {"level":"3"} becomes a Bundle with
        // level="3".
        Bundle e = new Bundle();
        if(arg != null){
            HashMap<String, Object> map = (HashMap<String, Object>) arg;
            for(String key: map.keySet()){
                String value = (String) map.get(key);
                e.putString(key, value);
            }
        }
        mFirebaseAnalytics.logEvent(name, e);

    }

    /**
     * 開始某關
     */
    private void startLevel(String arg) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, arg);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);
    }

    /**
     * 完成某關
     */
    private void finishLevel(String arg) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, arg);
        // SUCCESS = 1 here and 0 in failLevel is the only difference between a finished level and
        // a failed one, since both log LEVEL_END.
        bundle.putLong(FirebaseAnalytics.Param.SUCCESS, 1);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);
    }

    /**
     * 某關失败
     */
    private void failLevel(String arg) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, arg);
        bundle.putLong(FirebaseAnalytics.Param.SUCCESS, 0);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);
    }
}
