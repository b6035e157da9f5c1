package com.ny.analytics.data;

import android.app.Activity;
import android.content.Intent;

import com.nr.datalog.api.NRDataApi;

import java.util.HashMap;

/**
 * Every override has an empty body, so callers can keep calling the API while nothing is logged or
 * sent.
 */
public final class NoOpNRDataApi extends NRDataApi {

    @Override
    public final void logPV(String ptype, HashMap<String, Object> map) {

    }

    @Override
    public final void logEvent(String tag, HashMap<String, Object> map) {

    }

    @Override
    public final void logAd(int adType, String adId, String adName, String adPosition, String adFormat, String adChannel, String currency, double netValue, String currencyCode) {

    }

    @Override
    public final void checkAttribution(Activity activity, Intent intent) {

    }

    @Override
    public final void checkClip(Activity activity) {

    }

}
