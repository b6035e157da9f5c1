/*
 * Static facade over SharedPrefsStore for user, channel, attribution, ad-id and install-time
 * values, with no instance state. Every helper calls SharedPrefsStore.ensureInitialized before it
 * reads or writes, so callers never set up the store themselves. Writes are split into Sync
 * variants (editor commit) and Async variants (editor apply). Several setters also forward the new
 * value to SensorsTracker after storing it. Install state is held only in memory:
 * checkVersionChange must run before isFirstInstall returns anything but false.
 */
package com.ny.analytics.data;

import android.text.TextUtils;

/**
 * SharedPreferences 存取辅助
 * 支持同步/异步写入。
 */
public final class PrefsHelper {

    // 安装状态缓存：1=新安装，2=升级安装，3=普通打开
    private static int installState = 3;
    // 标记是否已执行过版本检查，避免重复计算
    private static boolean versionChecked = false;

    // region user & channel
    public static void setUserId(String value) {
        putStringSync("sp.user.id", value);
        // The id is stored and committed before it is passed to the tracker.
        SensorsTracker.getInstance().login(value);
    }

    public static String getUserId() {
        return getString("sp.user.id", "");
    }

    public static void setChannelCode(String value) {
        putStringSync("sp.channel.code", value);
    }

    public static String getChannelCode() {
        return getString("sp.channel.code", "");
    }

    public static void setTrackString(String value) {
        putStringSync("sp.track.str", value);
    }

    public static void setClipCam(String value) {
        putStringAsync("sp.clip.cam", value);
        SensorsTracker.getInstance().updateCampaign(value);
    }

    public static String getClipCam() {
        return getString("sp.clip.cam", "");
    }

    public static void setVariableChannelCode(String value) {
        putStringSync("sp.variable.channel.code", value);
    }

    public static String getVariableChannelCode() {
        return getString("sp.variable.channel.code", "");
    }

    public static String getOriginalChannel() {
        return getString("sp.original.channel", "");
    }

    public static void setTfBid(String value) {
        putStringSync("sp.tf.bid", value);
    }

    public static String getTfBid() {
        return getString("sp.tf.bid", "");
    }

    public static void setUserToken(String value) {
        // The prefix is added only to non-empty input. "abc" is stored as "Bearer abc", while null
        // or "" stores "" rather than a bare "Bearer " prefix.
        String token = "Bearer " + value;
        if (TextUtils.isEmpty(value)) {
            putStringSync("sp.user.token", "");
        } else {
            putStringSync("sp.user.token", token);
        }
    }

    public static String getUserToken() {
        return getString("sp.user.token", "");
    }

    public static String getUserName() {
        // Unlike most getters here, the default is null, so callers must handle a null name.
        return getString("sp.user.name", null);
    }
    // endregion

    // region google ad
    public static void setGoogleAdId(String value) {
        putStringSync("google.ad.id", value);
    }

    public static String getGoogleAdId() {
        return getString("google.ad.id", "");
    }

    public static void setGoogleAdIdLat(String value) {
        putStringSync("google.ad.id.lat", value);
    }

    public static String getGoogleAdIdLat() {
        // Defaults to the string "0" rather than "" when nothing has been stored.
        return getString("google.ad.id.lat", "0");
    }

    public static void setIp(String value) {
        putStringAsync("sp.ip", value);
    }

    public static String getIp() {
        return getString("sp.ip", "");
    }

    public static void setProv(String value) {
        putStringAsync("sp.prov", value);
        // Takes no argument; it is only triggered after the province value is written.
        SensorsTracker.getInstance().profileSetUser();
    }

    public static String getProv() {
        return getString("sp.prov", "");
    }

    public static void setGoogleAndroidId(String value) {
        putStringAsync("google.android.id", value);
    }

    public static String getGoogleAndroidId() {
        return getString("google.android.id", "");
    }
    // endregion

    // region login state
    public static void setLoginStatus(boolean value) {
        putBooleanAsync("sp.login.status", value);
    }

    public static boolean isLoggedIn() {
        return getBoolean("sp.login.status", false);
    }
    // endregion

    // region install state
    public static boolean isFirstInstall() {
        // Reads the in-memory cache only and never touches preferences.
        return installState == 1;
    }

    /**
     * 检查版本变化
     * 只执行一次，结果缓存到内存中供 {@link #isFirstInstall()} 使用
     */
    public static void checkVersionChange() {
        // The flag is set before any work is done, so a repeated call returns at once even if the
        // rest of this method throws. Before the comparison, app.counter goes up by one per
        // process; SharedPrefsStore.getInt gives 0 for a missing key, so the first run stores 1.
        if (versionChecked) return;
        versionChecked = true;

        String lastVersion = getString("sp.app.install.last.version", "");
        String thisVersion = AppInfo.getAppInfo("app_version");

        // app.counter 自增
        putInt("app.counter", getInt("app.counter") + 1);

        Logger.logDebug("lastVersion = " + lastVersion + ",  thisVersion = " + thisVersion);
        // No stored version means a fresh install (state 1). A different stored version means an
        // upgrade (state 2). An equal version means a normal launch (state 3). Only states 1 and 2
        // rewrite the stored version, and they do so with apply.
        if (TextUtils.isEmpty(lastVersion)) {
            installState = 1;
            putStringAsync("sp.app.install.last.version", thisVersion);
        } else if (!TextUtils.equals(thisVersion, lastVersion)) {
            installState = 2;
            putStringAsync("sp.app.install.last.version", thisVersion);
        } else {
            installState = 3;
        }
    }
    // endregion

    // region SharedPrefs 辅助方法
    private static void putStringSync(String key, String value) {
        SharedPrefsStore.ensureInitialized();
        SharedPrefsStore.putString(key, value, true);
    }

    private static String getString(String key, String defaultValue) {
        SharedPrefsStore.ensureInitialized();
        return SharedPrefsStore.getString(key, defaultValue);
    }

    private static int getInt(String key) {
        SharedPrefsStore.ensureInitialized();
        return SharedPrefsStore.getInt(key);
    }

    private static void putBooleanSync(String key, boolean value) {
        SharedPrefsStore.ensureInitialized();
        SharedPrefsStore.putBoolean(key, value, true);
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        SharedPrefsStore.ensureInitialized();
        return SharedPrefsStore.getBoolean(key, defaultValue);
    }

    private static long getLong(String key) {
        SharedPrefsStore.ensureInitialized();
        return SharedPrefsStore.getLong(key);
    }

    public static String getInstallDay() {
        return getString("sp.app.data.iday", "");
    }

    public static String getInstallDate() {
        return getString("sp.app.install.data", "");
    }

    public static String getInstallDateTime() {
        return getString("sp.app.data.idt", "");
    }

    public static String getInstallTimeStamp() {
        return getString("sp.app.install.time.stamp", "");
    }

    /**
     * 初始化安装时间信息（首次启动写入，之后只补齐缺失的字段）。
     * 若 hour 值异常（负数或为未来时间），重新写入当前时间。
     */
    public static void initInstallTime() {
        long nowMillis = System.currentTimeMillis();
        // Install time is kept as whole hours since the epoch; for example, 7,200,000 ms becomes
        // hour 2.
        long nowMillisByHour = nowMillis / (60 * 60 * 1000);
        // SharedPrefsStore.getLong returns -1 for a missing key, so a first launch always falls
        // into the invalid branch below.
        long installMillisByHour = getLong("sp.app.install.hour");

        // A negative hour or an hour later than now (for example after the clock was moved back)
        // is treated as unusable, and all install fields are rewritten from the current time.
        boolean hourInvalid = installMillisByHour < 0 || installMillisByHour > nowMillisByHour;
        if (hourInvalid) {
            putLong("sp.app.install.hour", nowMillisByHour);
            putStringAsync("sp.app.data.iday", DateFormatter.formatInstallDay(nowMillis));
            putStringAsync("sp.app.data.idt", DateFormatter.formatInstallHour(nowMillis));
            putStringAsync("sp.app.install.data", DateFormatter.formatInstallDate(nowMillis));
            // The raw millisecond timestamp is written only in this branch; the repair branch
            // below never backfills it.
            putStringAsync("sp.app.install.time.stamp", String.valueOf(nowMillis));
        } else {
            // Rebuilt from the stored hour, so the backfilled strings describe the start of that
            // hour, not the exact original instant.
            long installMillis = installMillisByHour * (60 * 60 * 1000);
            // The day and hour strings are filled together, keyed only on the day field, so an
            // empty hour string next to a present day string is left empty.
            if (TextUtils.isEmpty(getString("sp.app.data.iday", ""))) {
                putStringAsync("sp.app.data.iday", DateFormatter.formatInstallDay(installMillis));
                putStringAsync("sp.app.data.idt", DateFormatter.formatInstallHour(installMillis));
            }
            if (TextUtils.isEmpty(getString("sp.app.install.data", ""))) {
                putStringAsync("sp.app.install.data", DateFormatter.formatInstallDate(installMillis));
            }
        }
    }

    public static long getHoursSinceInstall() {
        // Uses the same hours-since-epoch unit as initInstallTime.
        long nowHour = System.currentTimeMillis() / (60 * 60 * 1000);
        long installHour = getLong("sp.app.install.hour");

        // Same validity rule as initInstallTime: a missing (-1) or future hour is replaced by the
        // current hour, which makes the result 0.
        boolean hourInvalid = installHour < 0 || installHour > nowHour;
        if (hourInvalid) {
            putLong("sp.app.install.hour", nowHour);
        }
        // Reads the value again instead of using installHour, so a value just repaired is picked
        // up. apply updates the shared in-memory preferences at once, so the read sees it.
        // Example: stored 100, now 105, result 5.
        return nowHour - getLong("sp.app.install.hour");
    }

    public static void setCampaignInfo(String value) {
        putStringAsync("sp.campaign.info", value);
        SensorsTracker.getInstance().updateCampaignInfo(value);
    }

    public static String getCampaignInfo() {
        return getString("sp.campaign.info", "");
    }

    public static String getGclid() {
        return getString("sp.gclid.id", "");
    }

    public static void setGclid(String value) {
        putStringAsync("sp.gclid.id", value);
    }

    public static boolean isAndRef() {
        return getBoolean("sp.and.ref", false);
    }

    public static void setAndRef(boolean value) {
        putBooleanAsync("sp.and.ref", value);
    }

    public static void setClipCamVa(String value) {
        putStringAsync("sp.clip.cam.va", value);
        SensorsTracker.getInstance().updateMCampaign(value);
    }

    public static String getClipCamVa() {
        return getStringValue("sp.clip.cam.va");
    }

    public static String getS2sGroupName() {
        return getStringValue("sp.s2s.groupname");
    }

    public static String getS2sGroupId() {
        return getStringValue("sp.s2s.groupid");
    }

    public static String getClipMedia() {
        return getStringValue("sp.clip.media");
    }

    public static void setClipMedia(String value) {
        putStringAsync("sp.clip.media", value);
        SensorsTracker.getInstance().updateMedia(value);
    }

    public static String getFirstAttribution() {
        return getStringValue("sp.first.attribution");
    }

    public static String getMAttribution() {
        return getStringValue("sp.m.attribution");
    }

    public static void markRefCheck() {
        putBooleanAsync("sp.ref.check", true);
    }

    public static boolean isRefChecked() {
        return getBoolean("sp.ref.check", false);
    }

    public static void setAppsflyerId(String value) {
        putStringAsync("sp.appsflyer.id", value);
    }

    public static String getAppsflyerId() {
        return getString("sp.appsflyer.id", "");
    }

    public static void setAppsflyerBindUid() {
        putBooleanAsync("sp.appsflyer.bind.uid", true);
    }

    public static boolean isAppsflyerBindUid() {
        return getBoolean("sp.appsflyer.bind.uid", false);
    }

    public static void setConversionHash(int value) {
        putInt("af.conversion.hash", value);
    }

    public static int getConversionHash() {
        // Returns 0 when no hash has been stored.
        return getInt("af.conversion.hash");
    }

    public static void setNeedUploadChid(boolean value) {
        putBooleanSync("sp.need.upload.chid", value);
    }

    public static boolean isNeedUploadChid() {
        // Defaults to true, so the channel id counts as needing upload until it is explicitly set
        // to false.
        return getBoolean("sp.need.upload.chid", true);
    }

    public static void setChangeChannel() {
        putBooleanSync("sp.change.channel", true);
    }

    public static boolean isChangeChannel() {
        return getBoolean("sp.change.channel", false);
    }

    public static void setChannelCodeBind() {
        putBooleanAsync("channel.code.bind", true);
    }

    public static boolean isChannelCodeBind() {
        return getBoolean("channel.code.bind", false);
    }

    public static void setProduct(String value) {
        putStringSync("sp.product", value);
    }

    public static String getProduct() {
        return getString("sp.product", "");
    }

    /**
     * Uses apply: the value is visible to later reads at once, and the disk write happens in the
     * background.
     */
    private static void putStringAsync(String key, String value) {
        SharedPrefsStore.ensureInitialized();
        SharedPrefsStore.putString(key, value, false);
    }

    /**
     * Same as getString with an empty-string default; used by the attribution getters.
     */
    private static String getStringValue(String key) {
        SharedPrefsStore.ensureInitialized();
        return SharedPrefsStore.getString(key, "");
    }

    /**
     * Always applied asynchronously; SharedPrefsStore has no commit path for ints.
     */
    private static void putInt(String key, int value) {
        SharedPrefsStore.ensureInitialized();
        SharedPrefsStore.putInt(key, value);
    }

    private static void putBooleanAsync(String key, boolean value) {
        SharedPrefsStore.ensureInitialized();
        SharedPrefsStore.putBoolean(key, value, false);
    }

    private static void putLong(String key, long value) {
        SharedPrefsStore.ensureInitialized();
        SharedPrefsStore.putLong(key, value);
    }
    // endregion
}
