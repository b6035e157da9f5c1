/** Stand-in for the AppLovin MAX SDK (ad service): the view of a loaded native ad (a plain FrameLayout). */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(Context context) {
        super(context);
    }
}
