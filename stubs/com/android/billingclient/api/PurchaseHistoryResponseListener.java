// Stand-in for Google Play Billing (com.android.billingclient:billing): answer to
// queryPurchaseHistoryAsync (the list holds the client's purchases).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult result, List<Purchase> purchases);
}
