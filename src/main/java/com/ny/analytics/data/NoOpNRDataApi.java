/*
 * NRDataApi subclass whose overridden page, event, ad, attribution and clipboard calls all do
 * nothing, so calls through it are dropped while the caller still holds a non-null API object.
 */
package com.ny.analytics.data;

import android.app.Activity;
import android.content.Intent;

import com.nr.datalog.api.NRDataApi;

import java.util.HashMap;

/**
 * The class and every override are final, so no subclass can give these calls a body again.
 */
public final class NoOpNRDataApi extends NRDataApi {

    @Override
    public final void logPV(String ptype, HashMap<String, Object> map) {

    }

    @Override
    public final void logEvent(String name, HashMap<String, Object> params) {

    }

    @Override
    public final void logAd(int type, String position, String ad_style, String ad_id, String ad_source, String network_placement, String creative_identifier, double revenue, String error_code) {

    }

    @Override
    public final void checkAttribution(Activity activity, Intent intent) {

    }

    @Override
    public final void checkClip(Activity activity) {

    }

}
