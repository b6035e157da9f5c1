/** Stand-in for the AppsFlyer purchase connector (attribution service): observes in-app purchases (here it only logs). */
package com.appsflyer.api;

import android.content.Context;
import android.util.Log;

public final class PurchaseClient {

    private static final String TAG = "AppsFlyer";

    private final Store store;
    private final boolean autoLogInApps;
    private final boolean sandbox;

    private PurchaseClient(Builder builder) {
        this.store = builder.store;
        this.autoLogInApps = builder.autoLogInApps;
        this.sandbox = builder.sandbox;
    }

    /**
     * Only logs the settings; unlike the real connector, no purchases are observed or reported.
     */
    public void startObservingTransactions() {
        Log.i(TAG, "observing transactions: store=" + store + " autoLogInApps=" + autoLogInApps
                + " sandbox=" + sandbox);
    }

    public static final class Builder {
        private final Store store;
        private boolean autoLogInApps;
        private boolean sandbox;

        public Builder(Context context, Store store) {
            this.store = store;
        }

        public Builder autoLogInApps(boolean enabled) {
            this.autoLogInApps = enabled;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(this);
        }
    }
}
