// Stand-in for Google Play Billing (com.android.billingclient:billing): a client that connects at
// once, owns no purchase unless a test adds one, describes any product asked for, and whose
// purchase flow always ends unpaid (user canceled). Answers are posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BillingClient {
    private static final List<Purchase> purchases = new ArrayList<>();
    private static BillingFlowParams lastBillingFlowParams;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored, and no connection to the Play Store billing service is ever set
        // up.
        return new Builder();
    }

    /** For tests only: makes every client own this purchase from now on. */
    public static void addPurchaseForTest(Purchase purchase) {
        purchases.add(purchase);
    }

    /** For tests only: removes every purchase added by addPurchaseForTest. */
    public static void clearPurchasesForTest() {
        purchases.clear();
    }

    /** For tests only: the params of the last launchBillingFlow call on any client, or null. */
    public static BillingFlowParams getLastBillingFlowParamsForTest() {
        return lastBillingFlowParams;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds after one main-looper post, and onBillingServiceDisconnected is
        // never called; the library can report failure codes and later disconnections.
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    private int connectionCode() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        BillingResult result = new BillingResult(connectionCode());
        List<Purchase> owned = new ArrayList<>();
        if (ready) {
            owned.addAll(purchases);
        }
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(result, owned));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        BillingResult result = new BillingResult(connectionCode());
        List<Purchase> owned = new ArrayList<>();
        // skuType is ignored: every added purchase is returned, whereas the library answers only
        // purchases of the given type.
        if (ready) {
            owned.addAll(purchases);
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    /** Marks the owned purchase with the given token acknowledged. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        int code = connectionCode();
        if (code == BillingResponseCode.OK) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            for (Purchase purchase : purchases) {
                if (Objects.equals(purchase.getPurchaseToken(), params.purchaseToken)) {
                    purchase.markAcknowledged();
                    code = BillingResponseCode.OK;
                }
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** Answers one SkuDetails per requested product id. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        BillingResult result = new BillingResult(connectionCode());
        List<SkuDetails> details = null;
        if (ready) {
            details = new ArrayList<>();
            // Any id gets details and skuType is ignored; the library answers only products
            // configured for the app in the store.
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku));
            }
        }
        List<SkuDetails> answer = details;
        mainHandler.post(() -> listener.onSkuDetailsResponse(result, answer));
    }

    /** Opens no purchase screen: the flow ends as if the user canceled it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        lastBillingFlowParams = params;
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("enablePendingPurchases() is required.");
            }
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
