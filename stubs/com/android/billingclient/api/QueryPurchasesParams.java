package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service): the product type an owned-purchases query asks for. */
public class QueryPurchasesParams {
    /**
     * Never read: the query returns every owned purchase.
     */
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Builds QueryPurchasesParams. */
    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
