/** Stand-in for the AppLovin MAX SDK (ad service): an interstitial ad for one ad unit id. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {

    private final FullscreenAd ad;

    /**
     * The activity is ignored, since nothing is shown on screen, unlike the real ad.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new FullscreenAd(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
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

    public void showAd() {
        ad.showAd(null);
    }

    public void showAd(String placement) {
        ad.showAd(placement);
    }
}
