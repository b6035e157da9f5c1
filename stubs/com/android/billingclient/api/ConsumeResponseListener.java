package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service): receives the result of a consumption. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
