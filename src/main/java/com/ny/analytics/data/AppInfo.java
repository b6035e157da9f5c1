/*
 * Collects device, app and install facts for analytics, and caches most of them in static fields
 * or in PrefsHelper so later calls skip the system lookups. initAppInfo must run with a Context
 * before getAppInfo returns anything but empty strings; it snapshots version, name, package,
 * network type, Android id, language, install and update times and SIM country code into one
 * unmodifiable map. requestAdvertisingId fetches the advertising id on the default WorkerQueue and
 * stores it in PrefsHelper, where getAdvertisingId and getDeviceId read it back. Most lookups
 * swallow exceptions and fall back to empty strings, zero or "-1".
 */
package com.ny.analytics.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nr.datalog.api.NRDataApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AppInfo {


    /**
     * Cache for getPackageName; the empty string means not yet read, so a failed read is retried
     * on the next call.
     */
    private static String packageName = "";
    /**
     * Set only as a side effect of getVersionCode, and only when the package reports a non-empty
     * versionName.
     */
    private static String appVersionName = "";

    /**
     * The campaign media stored from the clip or referrer.
     */
    public static String getMediaName() {
        return PrefsHelper.getClipMedia();
    }


    /************************************************************** 应用信息 **************************************************************/
    public static void initAppInfo(Context context) {
        // Any exception escaping these lookups abandons the whole snapshot and leaves the previous
        // map in place, which is empty on the first run.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("app_version", getVersionCode(context) + "");
            map.put("app_name", getAppName(context));
            map.put("app_pkg", getPackageName(context));
            map.put("app_net_type", getNetworkType(context) + "");
            map.put("app_aid", getAndroidId(context));
            map.put("app_language", getLanguage(context));
            map.put("app_update_time", getLastUpdateTime(context));
            map.put("app_install_time", getFirstInstallTime(context));
            map.put("app_mcc", getMccCode(context));
            // The map is replaced as a whole, so readers see either the old snapshot or the new
            // one; values can still be null, e.g. app_language when no language could be read, or
            // app_install_time when the package lookup failed.
            appInfoMap = Collections.unmodifiableMap(map);
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }

    }

    /**
     * Starts empty, so getAppInfo returns "" for every key until initAppInfo succeeds.
     */
    private static Map<String, String> appInfoMap = new HashMap<>();
    /**
     * Returns the value stored under the keys set in initAppInfo, such as "app_pkg", and "" for
     * unknown keys; a key stored with a null value returns null.
     */
    public static String getAppInfo(String key) {
        if (null != appInfoMap && appInfoMap.containsKey(key)) {
            return appInfoMap.get(key);
        } else {
            return "";
        }
    }

    private static String dateTime = "";

    /**
     * @return 时区
     */
    private static String timeZone = "";
    /**
     * Takes the offset from the formatted date-time rather than from a TimeZone object, and caches
     * the first non-empty result, so later calls return that same offset even if the device zone
     * changes.
     */
    public static String getTimeZone() {
        if (!TextUtils.isEmpty(timeZone)) {
            return timeZone;
        }
        if (TextUtils.isEmpty(dateTime)) {
            dateTime = getDateTime();
        }
        // The pattern yields 10 date characters, a space and 12 time characters, so index 23 is
        // the space before the zone and substring(24) keeps just the offset, e.g. "+0800"; a
        // shorter string leaves timeZone empty, and it is recomputed on the next call.
        if (dateTime.length() >= 25) {
            timeZone = dateTime.substring(24);
        }
        Logger.logDebug("timeZone: " + timeZone);
        return timeZone;
    }

    /**
     * Formats the current moment in the default time zone and overwrites the shared dateTime on
     * every call, which getTimeZone reads if its own cache is still empty.
     */
    public static String getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
        dateTime = sdf.format(new Date());
        Logger.logDebug("SimpleDateFormat" + dateTime);
        return dateTime;
    }

    /**
     * Computed fresh on each call in the default time zone; unlike getDateTime it touches no
     * shared state.
     */
    public static String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        Logger.logDebug("SimpleDateFormat" + date);
        return date;
    }

    /**
     * @return 渠道编码
     */
    public static String getChannelCode() {
        String channelCode = PrefsHelper.getChannelCode();
        if (!TextUtils.isEmpty(channelCode)) {
            return channelCode;
        }
        // Fallback used when PrefsHelper holds no channel code, so callers never get an empty
        // channel.
        return "NY0000001";
    }

    /**
     * Returns the first three digits of the SIM operator code, the mobile country code; it returns
     * "" without a context, with no usable operator code, or when the lookup throws.
     */
    private static String getMccCode(Context context) {
        if (context == null) {
            return "";
        } else {
            String mcc = "";
            try {
                String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
                if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3) {
                    // For an operator code "310260" this keeps "310".
                    mcc = simOperator.substring(0, 3);
                }

                Logger.logDebug("isTCNum: " + mcc);
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }
            return mcc;
        }
    }

    /**
     * @return 设备名称
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * @return 设备model
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * @return 返回当前sdk版本，例如android21，android 25
     */
    public static String getSdkVersion() {
        try {
            // For SDK_INT 21 the result is "android21".
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            return "android" + sdkVersion;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * @return 返回当前系统版本号
     */
    public static String getOsVersion() {
        try {
            String osVersion = android.os.Build.VERSION.RELEASE;
            return osVersion;
        } catch (Exception e) {
        }
        return "";
    }

    private static int appVersionCode = 0;
    /**
     * Only a positive code is cached, so a failed lookup that returns 0 is retried on later calls.
     */
    private static int getVersionCode(Context context) {
        if (appVersionCode > 0) {
            return appVersionCode;
        }
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                if (!TextUtils.isEmpty(packageInfo.versionName)) {
                    // Recorded here because this is where the package info is read for the
                    // version.
                    appVersionName = packageInfo.versionName;
                }

                if (packageInfo.versionCode > 0) {
                    appVersionCode = packageInfo.versionCode;
                }
            }
        } catch (Exception e) {
        }
        return appVersionCode;
    }

    public static String getAdvertisingId() {

        // Reads the id stored by requestAdvertisingId; a stored "-1" is reported as empty.
        String adId = PrefsHelper.getGoogleAdId();
        if (TextUtils.equals(adId, "-1")) {
            adId = "";
        }
        return adId;

    }

    /**
     * The work runs on the default WorkerQueue thread because the Play services advertising-id
     * call blocks and must not be called on the main thread.
     */
    public static void requestAdvertisingId(Context context) {
        WorkerQueue.getDefault().post(() -> {

            if (context == null) {
                return;
            }

            String adId = PrefsHelper.getGoogleAdId();
            String adLat = PrefsHelper.getGoogleAdIdLat();

            // Fetches only when nothing is stored yet; any stored value, "-1" included, skips the
            // lookup, so a successful id is fetched once and then persisted.
            if (TextUtils.isEmpty(adId)) {

                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException |
                        IOException e) {
                    Logger.logDebug(e.getMessage());
                }

                if (idInfo != null) {
                    adId = idInfo.getId();
                    adLat = idInfo.isLimitAdTrackingEnabled() ? "1" : "0";
                    // The all-zero id is cleared so it is never stored or used as the device id.
                    if (TextUtils.equals(adId, "00000000-0000-0000-0000-000000000000")) {
                        adId = "";
                    }

                    // The id, its limit-ad-tracking flag ("1" or "0") and the device id are saved
                    // together before the device properties are refreshed, so SensorsTracker sees
                    // the new stored value.
                    if (!TextUtils.isEmpty(adId)) {
                        PrefsHelper.setGoogleAdId(adId);
                        PrefsHelper.setGoogleAdIdLat(adLat);
                        SdkGlobals.setDeviceId(adId);
                        //更新配置
                        SensorsTracker.updateDeviceProperties();
                    }
                }

                //第一次启动
                if (PrefsHelper.isFirstInstall()) {
                    // Runs whether or not an id was obtained, but only when no id was stored
                    // before this call and no user id exists yet, so user setup is not repeated
                    // once it has produced a user id.
                    if (TextUtils.isEmpty(PrefsHelper.getUserId())) {
                        Logger.logDebug("首次启动，获取到GAID，开始初始化用户信息");
                        NRDataApi.getInstance().setupUserInfo();
                    }
                }
            }
        });
    }

    private static String getAndroidId(Context context) {

        // A generated id is persisted below, so every call after the first one returns the same
        // value from PrefsHelper.
        String aid = PrefsHelper.getGoogleAndroidId();
        if (!TextUtils.isEmpty(aid)) {
            return aid;
        }

        try {
            String androidID = "";
            if (context != null) {
                try {
                    androidID = Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Logger.logDebug("androidID: " + aid);
            // An empty id, or that one listed value, is replaced by a random UUID.
            if (TextUtils.isEmpty(androidID) || TextUtils.equals("9774d56d682e549c", androidID)) {
                aid = UUID.randomUUID().toString();
                Logger.logDebug("androidID: " + aid);
            } else {
                // Both halves come from the 32-bit hashCode: the high half is the sign-extended
                // hash and the low half is the hash shifted into its upper 32 bits; for hashCode 1
                // this gives "00000000-0000-0001-0000-000100000000", which becomes
                // "00000000000000010000000100000000" once the dashes are removed.
                UUID uuid = new UUID(androidID.hashCode(), ((long) androidID.hashCode() << 32));
                aid = uuid.toString();
                Logger.logDebug("androidID: " + aid);
            }
            // Either branch yields a 36-character UUID string, so the stored id is 32 hex digits.
            aid = aid.replace("-", "");

            PrefsHelper.setGoogleAndroidId(aid);

        } catch (Exception e) {
        }


        return aid;
    }

    private static String language;
    /**
     * Without a context and with no cached value this returns null, not "".
     */
    private static String getLanguage(Context context) {
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        if (context != null) {
            try {
                language = context.getResources().getConfiguration().locale.getLanguage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return language;
    }

    private static String firstInstallTime;
    private static String lastUpdateTime;
    /**
     * Reads install and update times from one package lookup, so it also fills lastUpdateTime; if
     * that lookup fails, firstInstallTime stays null and null is returned, while lastUpdateTime
     * falls back to "-1".
     */
    private static String getFirstInstallTime(Context context) {
        if (!TextUtils.isEmpty(firstInstallTime)) {
            return firstInstallTime;
        }
        if (context == null) {
            return "";
        }
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                firstInstallTime = DateFormatter.formatGmt8Date(packageInfo.firstInstallTime);
                lastUpdateTime = DateFormatter.formatGmt8Date(packageInfo.lastUpdateTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(lastUpdateTime)) {
            lastUpdateTime = "-1";
        }

        Logger.logVerbose("firstInstallTimeStr: " + firstInstallTime);
        Logger.logVerbose("lastUpdateTimeStr: " + lastUpdateTime);

        return firstInstallTime;
    }

    /**
     * initAppInfo calls this before getFirstInstallTime, so this lookup usually supplies
     * lastUpdateTime, and the later call rewrites it with the same value.
     */
    private static String getLastUpdateTime(Context context) {
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            return lastUpdateTime;
        }
        if (context == null) {
            return "";
        }
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                lastUpdateTime = DateFormatter.formatGmt8Date(packageInfo.lastUpdateTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Because "-1" is non-empty it is cached as well, so a failed lookup is not retried.
        if (TextUtils.isEmpty(lastUpdateTime)) {
            lastUpdateTime = "-1";
        }

        return lastUpdateTime;
    }

    /**
     * Reads the application label from the package manager; any failure yields "", and nothing is
     * cached.
     */
    private static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device id is the advertising id, so it stays empty until requestAdvertisingId has stored
     * one.
     */
    public static String getDeviceId() {
        return getAdvertisingId();
    }

    /**
     * Caches the first non-empty package name; with a null context and nothing cached it returns
     * "".
     */
    public static String getPackageName(Context context) {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        if (context != null) {
            try {
                packageName = context.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packageName;
        }
        return packageName;
    }

    private static String ua = "";
    /**
     * @return 用户UA
     */
    public static String getUa() {
        if (!TextUtils.isEmpty(ua)) {
            return ua;
        }
        // The http.agent system property is read once; "-1" marks it as absent and, being
        // non-empty, is cached too.
        ua = System.getProperty("http.agent");
        if (TextUtils.isEmpty(ua)) {
            ua = "-1";
        }
        Logger.logDebug("UA-" + ua);
        return ua;
    }

    /**
     * Cached only once positive, so 0 is re-queried on every call, while 1 or 2 is kept for the
     * life of the process even if the connection type changes.
     */
    private static int networkType = 0;
    // 2: wifi, 1: mobile, 0: unknown or unavailable
    private static int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        if (networkType > 0) {
            return networkType;
        }
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Any other available type, such as ethernet, leaves the value at 0.
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = 2;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = 1;
                }
            }
        } catch (Exception e) {
        }
        return networkType;
    }
}
