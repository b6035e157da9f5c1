package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (billing service): receives the result of a billing flow. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
