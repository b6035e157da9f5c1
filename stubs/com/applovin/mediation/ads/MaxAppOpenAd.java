/** Stand-in for the AppLovin MAX SDK (ad service): an app-open ad for one ad unit id. */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd {

    private final FullscreenAd ad;

    public MaxAppOpenAd(String adUnitId, Context context) {
        ad = new FullscreenAd(adUnitId, MaxAdFormat.APP_OPEN);
    }

    public void setListener(MaxAdListener listener) {
        ad.listener = listener;
    }

    public void loadAd() {
        ad.loadAd();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd(String placement) {
        ad.showAd(placement);
    }
}
