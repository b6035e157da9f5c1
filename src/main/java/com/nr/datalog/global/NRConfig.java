/*
 * Holds the settings a host app fills in before SDK startup, through chained setters that each
 * return the same instance so calls can be strung together. BaseSdkInitializer reads the public
 * fields directly and reads the server URL and log flag through getters. Flush interval, bulk size
 * and sensor URL are stored here but have no getter in this class.
 */
package com.nr.datalog.global;

public final class NRConfig{
    public String mDefaultChannelCode;
    public String mPline;
    public String mPrefix;
    public String mClipPrefix;
    public String mScheme;
    private boolean mLogEnabled;

    private int mFlushInterval;
    private int mFlushBulkSize;
    private String mServerUrl;
    private String mSensorUrl;

    public final NRConfig setSensorUrl(String sUrl) {
        mSensorUrl = sUrl;
        return this;
    }

    public final NRConfig setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
        return this;
    }

    public final NRConfig setFlushInterval(int interval) {
        // Clamps to a floor of 5000: passing 1000 stores 5000, while passing 8000 stores 8000.
        mFlushInterval = Math.max(5000, interval);
        return this;
    }

    public final NRConfig setFlushBulkSize(int bulkSize) {
        // Clamps to at least 50, so 10 becomes 50 and 200 stays 200.
        mFlushBulkSize = Math.max(50, bulkSize);
        return this;
    }

    /**
     * Writes the same flag as setLogEnable, so whichever of the two is called last wins.
     */
    public final NRConfig enableLog(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public final NRConfig setCampaignPrefix(String prefix){
        mPrefix = prefix;
        return this;
    }

    public final NRConfig setScheme(String scheme){
        mScheme = scheme;
        return this;
    }

    // 设置默认的产品
    public final NRConfig setProduct(String pline) {
        mPline = pline;
        return this;
    }

    // 是否开启日志
    public final NRConfig setLogEnable(boolean isLogEnable) {
        mLogEnabled = isLogEnable;
        return this;
    }

    // 设置剪切板前缀
    public final NRConfig setClipPrefix(String clipPrefix) {
        mClipPrefix = clipPrefix;
        return this;
    }

    //设置默认的渠道
    public final NRConfig setDefaultChannelCode(String channelCode) {
        mDefaultChannelCode = channelCode;
        return this;
    }

    public final boolean isLogEnabled() {
        return mLogEnabled;
    }

    public final String getServerUrl() {
        return mServerUrl;
    }
}
