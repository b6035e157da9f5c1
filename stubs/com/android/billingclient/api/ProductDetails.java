package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service): a one-time product with its formatted price. */
public class ProductDetails {
    private final String productId;
    /**
     * Never null here; the real class gives null for subscription products.
     */
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String formattedPrice) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', price='" + offer.getFormattedPrice() + "'}";
    }

    /** The one-time purchase offer of a product. */
    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
