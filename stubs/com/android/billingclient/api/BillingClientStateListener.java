package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service): receives the connection state. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
