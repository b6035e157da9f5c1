/** Stand-in for the Sensors Analytics SDK (analytics service): start-up options. */
package com.sensorsdata.analytics.android.sdk;

/**
 * Holds start-up options set through chained setters, which store values unchecked, unlike the
 * Sensors SDK, which enforces minimums.
 */
public final class SAConfigOptions {

    final String serverUrl;
    int flushBulkSize = 100;
    int flushInterval = 15000;
    int autoTrackEventType;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setFlushBulkSize(int flushBulkSize) {
        this.flushBulkSize = flushBulkSize;
        return this;
    }

    public SAConfigOptions setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
        return this;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    @Override
    public String toString() {
        return "serverUrl=" + serverUrl + " flushBulkSize=" + flushBulkSize
                + " flushInterval=" + flushInterval + " autoTrackEventType=" + autoTrackEventType;
    }
}
