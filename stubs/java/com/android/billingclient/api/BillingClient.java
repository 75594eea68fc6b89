// Stand-in for Google Play Billing 3.x BillingClient (com.android.billingclient:billing, not served).
// No billing service here: it answers unpaid. Purchases exist only when a test's own call sets them
// through the test-only hooks setTestPurchases and setTestPurchaseToDeliver.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static Purchase toDeliver;

    /** Test only: the purchases queryPurchases answers from now on; null or empty = none (unpaid). */
    public static synchronized void setTestPurchases(List<Purchase> purchases) {
        owned.clear();
        if (purchases != null) owned.addAll(purchases);
    }

    /**
     * Test only: the purchase the next launchBillingFlow delivers (OK, then onPurchasesUpdated(OK, [it]));
     * it is delivered once and then owned (queryPurchases lists it). null = none.
     */
    public static synchronized void setTestPurchaseToDeliver(Purchase purchase) {
        toDeliver = purchase;
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean ended;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() accepts a missing call or a null listener, whereas the
         * library's build() throws IllegalArgumentException in either case.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ended) r.run();
        });
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ended = true;
    }

    /**
     * Ignores skuType and lists every owned purchase, whereas the library returns only purchases
     * of the requested type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(owned);
        }
        return new Purchase.PurchasesResult(list);
    }

    /**
     * Answers OK with one entry for every requested SKU and ignores the type, whereas the library
     * lists only SKUs the store knows.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku));
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase p;
        synchronized (BillingClient.class) {
            p = toDeliver;
            toDeliver = null;
            if (p != null) owned.add(p);
        }
        if (p == null) {
            return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable");
        }
        List<Purchase> bought = new ArrayList<>();
        bought.add(p);
        post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Always answers OK and changes nothing, so owned purchases keep their JSON acknowledged value
     * on later queries, unlike in the library.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }
}
