/** Stand-in for the AppLovin MAX SDK (ad service): loads native ads for one ad unit id and keeps them until destroyed. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Context context;
    private final List<MaxAd> liveAds = new ArrayList<>();
    private String placement;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    /** Loads (posted): onNativeAdLoaded with a new view, then the revenue listener. */
    public void loadAd() {
        // Each load always succeeds, right after a main-looper post: this stub never calls
        // onNativeAdLoadFailed and makes no network request, unlike the real SDK, whose loads can
        // fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE, placement,
                        UUID.randomUUID().toString(), AppLovinSdk.adRevenue);
                liveAds.add(ad);
                if (listener != null) {
                    listener.onNativeAdLoaded(new MaxNativeAdView(context), ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        });
    }

    public void destroy(MaxAd ad) {
        liveAds.remove(ad);
    }
}
