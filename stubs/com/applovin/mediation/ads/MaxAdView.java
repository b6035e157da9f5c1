/** Stand-in for the AppLovin MAX SDK (ad service): a banner view (a plain FrameLayout) that loads and, while auto-refresh is on, shows: displayed, then its revenue. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.UUID;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;
    private String creativeId;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    private MaxAd newAd() {
        return new MaxAd(adUnitId, MaxAdFormat.BANNER, null, creativeId, AppLovinSdk.adRevenue);
    }

    /** Loads a banner (posted), reports onAdLoaded, then shows it if auto-refresh is still on. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                creativeId = UUID.randomUUID().toString();
                if (listener != null) {
                    listener.onAdLoaded(newAd());
                }
                display();
            }
        });
    }

    /** A loaded banner showing with auto-refresh on reports onAdDisplayed, then pays its revenue. */
    private void display() {
        // The banner draws nothing and is never refreshed on a timer, unlike the real SDK;
        // auto-refresh only gates this one display.
        if (!autoRefresh || creativeId == null) {
            return;
        }
        MaxAd ad = newAd();
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /** Turning auto-refresh back on shows the loaded banner again (posted). */
    public void startAutoRefresh() {
        if (autoRefresh) {
            return;
        }
        autoRefresh = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                display();
            }
        });
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }
}
