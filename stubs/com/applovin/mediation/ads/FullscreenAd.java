/** Stand-in for the AppLovin MAX SDK (ad service): shared load / show play-through of the full-screen ads. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.UUID;

final class FullscreenAd {

    /** Error code reported when showing an ad that has not loaded. */
    static final int AD_NOT_READY = -24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private boolean ready;
    private String creativeId;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    private MaxAd newAd(String placement) {
        return new MaxAd(adUnitId, format, placement, creativeId, AppLovinSdk.adRevenue);
    }

    /** Loads (posted): a fresh creative id, ready, then onAdLoaded. */
    void loadAd() {
        // Loading always succeeds, so onAdLoadFailed is never called, unlike the real SDK, where a
        // load can fail.
        handler.post(new Runnable() {
            @Override
            public void run() {
                creativeId = UUID.randomUUID().toString();
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded(newAd(null));
                }
            }
        });
    }

    boolean isReady() {
        return ready;
    }

    /** Plays the ad through (posted), or reports onAdDisplayFailed when none is ready. */
    void showAd(String placement) {
        final MaxAd ad = newAd(placement);
        if (!ready) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdDisplayFailed(ad, new MaxError(AD_NOT_READY,
                                "Attempting to show ad that is not ready"));
                    }
                }
            });
            return;
        }
        ready = false;
        Log.i("MaxAd", "show " + format.getDisplayName() + " " + adUnitId + " placement=" + placement);
        // The whole display, reward, revenue and hide sequence runs in one posted task with
        // nothing on screen; a real ad stays up until the viewer closes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MaxAdListener l = listener;
                if (l != null) {
                    l.onAdDisplayed(ad);
                }
                if (l instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener r = (MaxRewardedAdListener) l;
                    r.onRewardedVideoStarted(ad);
                    // A viewer who closes early neither completes the video nor earns the reward.
                    if (!AppLovinSdk.viewerClosesEarly) {
                        r.onRewardedVideoCompleted(ad);
                        r.onUserRewarded(ad, new MaxReward());
                    }
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                if (l != null) {
                    l.onAdHidden(ad);
                }
            }
        });
    }
}
