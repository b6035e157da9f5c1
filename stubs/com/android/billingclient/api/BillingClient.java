/*
 * Imitates the Play Billing client with static state set by the test hooks and shared by all
 * instances; nothing reaches the Play Store, and every answer but a cancelled flow is OK.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play Billing client (billing service): keeps a product catalogue and the
 * owned purchases in memory and answers through listeners posted to the main looper.
 */
public class BillingClient {

    /** Response codes used in BillingResult. */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /** Product types. */
    public interface ProductType {
        String INAPP = "inapp";
    }

    private static final Map<String, String> PRODUCTS = new LinkedHashMap<String, String>();
    private static final List<Purchase> OWNED = new ArrayList<Purchase>();
    private static Purchase nextFlowPurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: puts a product with its formatted price into the store catalogue. */
    public static synchronized void registerProduct(String productId, String formattedPrice) {
        PRODUCTS.put(productId, formattedPrice);
    }

    /** Test hook: the purchase the next billing flow yields (null: the next flow is cancelled). */
    public static synchronized void setNextFlowPurchase(Purchase purchase) {
        nextFlowPurchase = purchase;
    }

    /** Test hook: replaces the purchases the user owns. */
    public static synchronized void setOwnedPurchases(List<Purchase> purchases) {
        OWNED.clear();
        OWNED.addAll(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Setup always succeeds and the disconnect callback never fires, unlike the real client,
        // which can fail or lose the service.
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<ProductDetails>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                String price = PRODUCTS.get(product.getProductId());
                if (price != null) {
                    found.add(new ProductDetails(product.getProductId(), price));
                }
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Activity and params are ignored; the flow yields the setNextFlowPurchase purchase, where the
     * real client buys the product named.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = nextFlowPurchase;
            nextFlowPurchase = null;
            if (purchase != null) {
                OWNED.add(purchase);
            }
        }
        mainHandler.post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else {
                List<Purchase> bought = new ArrayList<Purchase>();
                bought.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Ignores the product type and returns every owned purchase; the real query filters by that
     * type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned;
        synchronized (BillingClient.class) {
            owned = new ArrayList<Purchase>(OWNED);
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK), owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (Purchase purchase : OWNED) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.markAcknowledged();
                }
            }
        }
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(
                new BillingResult(BillingResponseCode.OK)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        synchronized (BillingClient.class) {
            Iterator<Purchase> it = OWNED.iterator();
            while (it.hasNext()) {
                if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                }
            }
        }
        mainHandler.post(() -> responseListener.onConsumeResponse(
                new BillingResult(BillingResponseCode.OK), params.getPurchaseToken()));
    }

    /** Builds a BillingClient. */
    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
