/*
 * Process-wide static store for the SDK: the application context, session start time and token, a
 * default product and a cached map of common request parameters. The map is built once, on the
 * first call to getCommonParams or to any of its setters, from PrefsHelper and AppInfo; later
 * setters patch single entries in place rather than rebuilding. Callers of getCommonParams receive
 * that same mutable map, so edits on either side are shared.
 */
package com.ny.analytics.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class SdkGlobals {
    private static volatile Context appContext;
    private static long sessionStartTime;
    private static String sessionToken = "";
    /**
     * Used by getProduct only when PrefsHelper has no product; BaseSdkInitializer replaces it with
     * the config's product on first run.
     */
    private static String defaultProduct = "1000";
    public static int counter;
    private static Map<String, String> commonParamsCache;
    public static String pixelId = "";

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static void setSessionToken(String newToken) {
        sessionToken = newToken;
    }

    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    public static void setSessionStartTime(long time) {
        sessionStartTime = time;
    }

    /**
     * Values are read once at build time; keys such as apn and localTime keep those values
     * afterwards, since no setter here updates them.
     */
    private static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", PrefsHelper.getUserToken());
        params.put("platform", "ANDROID");
        // Goes through getProduct, so it is the stored product or else defaultProduct.
        params.put("product", getProduct());
        params.put("userId", PrefsHelper.getUserId());
        params.put("channelCode", AppInfo.getChannelCode());
        params.put("pname", AppInfo.getAppInfo("app_pkg"));
        params.put("appVersion", AppInfo.getAppInfo("app_version"));
        params.put("apn", AppInfo.getAppInfo("app_net_type"));
        params.put("deviceId", AppInfo.getDeviceId());
        params.put("androidId", AppInfo.getAppInfo("app_aid"));
        params.put("language", AppInfo.getAppInfo("app_language"));
        params.put("p", "100");
        params.put("localTime", AppInfo.getDateTime());
        params.put("timeZone", AppInfo.getTimeZone());
        params.put("mcc", AppInfo.getAppInfo("app_mcc"));
        params.put("variableChannelCode", PrefsHelper.getVariableChannelCode());
        params.put("variableBid", PrefsHelper.getTfBid());
        params.put("os", AppInfo.getOsVersion());
        params.put("model", AppInfo.getModel());
        params.put("brand", AppInfo.getBrand());
        params.put("afid", PrefsHelper.getAppsflyerId());
        return params;
    }

    public static Map<String, String> getCommonParams() {
        if (commonParamsCache == null) {
            commonParamsCache = buildCommonParams();
        }
        return commonParamsCache;
    }

    /**
     * Building first means the patch lands on a full map: setAfid("x") on a fresh start yields
     * every common key plus afid "x", not a map with afid alone.
     */
    public static void setAfid(String afid) {
        if (commonParamsCache == null) {
            commonParamsCache = buildCommonParams();
        }
        commonParamsCache.put("afid", afid);
    }

    public static void setChannelCode(String channelCode) {
        if (commonParamsCache == null) {
            commonParamsCache = buildCommonParams();
        }
        commonParamsCache.put("channelCode", channelCode);
    }

    public static void setVariableChannel(String variableChannelCode, String variableBid) {
        if (commonParamsCache == null) {
            commonParamsCache = buildCommonParams();
        }
        commonParamsCache.put("variableChannelCode", variableChannelCode);
        commonParamsCache.put("variableBid", variableBid);
    }

    public static void setUserId(String userId) {
        if (commonParamsCache == null) {
            commonParamsCache = buildCommonParams();
        }
        commonParamsCache.put("userId", userId);
    }

    public static void setAuthorization(String authorization) {
        if (commonParamsCache == null) {
            commonParamsCache = buildCommonParams();
        }
        commonParamsCache.put("Authorization", authorization);
    }

    public static void setDeviceId(String deviceId) {
        if (commonParamsCache == null) {
            commonParamsCache = buildCommonParams();
        }
        commonParamsCache.put("deviceId", deviceId);
    }

    public static void setDefaultProduct(String product) {
        defaultProduct = product;
    }

    /**
     * Prefers the persisted product; an empty or null value falls back to defaultProduct, which
     * starts at "1000".
     */
    public static String getProduct() {
        String product = PrefsHelper.getProduct();
        if (!TextUtils.isEmpty(product)) {
            return product;
        }
        return defaultProduct;
    }
}
