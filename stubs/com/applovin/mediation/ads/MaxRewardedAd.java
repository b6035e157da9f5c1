/** Stand-in for the AppLovin MAX SDK (ad service): a rewarded ad, one instance per ad unit id. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final FullscreenAd ad;

    private MaxRewardedAd(String adUnitId) {
        ad = new FullscreenAd(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        ad.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.revenueListener = listener;
    }

    public void loadAd() {
        ad.loadAd();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    /**
     * No video plays; the reward depends only on AppLovinSdk.viewerClosesEarly, while the real ad
     * rewards a viewer who watches through.
     */
    public void showAd() {
        ad.showAd(null);
    }

    public void showAd(String placement) {
        ad.showAd(placement);
    }
}
