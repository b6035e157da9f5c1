package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service): receives the result of an acknowledgement. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
