package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (billing service): receives the result of a product details query. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
