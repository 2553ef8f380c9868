/*
 * Tracks whether the "remove_all_ads" in-app product is owned, reports it through BillingListener
 * and saves the answer as a boolean preference. The constructor connects the BillingClient, and
 * once setup succeeds a chain of calls runs. It queries purchase history, then current purchases,
 * then either marks ads removed or marks ads enabled and loads the product's SkuDetails.
 * onPurchasesUpdated sends purchases made through launchPurchaseFlow into the same handlePurchases
 * path. A purchase that is not yet acknowledged is acknowledged first, and ads are marked removed
 * only after that succeeds. Listener callbacks are posted to the activity's UI thread.
 */
package com.pelrara.StatusSaver.forWhatsapp.billing;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener
{

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
    {
        // Only OK results are processed, so a cancelled or failed purchase flow leaves the stored
        // flag and the listener untouched.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK)
        {
            //item purchased
            handlePurchases(list);
        }
    }


    /**
     * The callbacks run on the UI thread. onSkuDetailsLoaded can receive null when an OK response
     * has no "remove_all_ads" entry.
     */
    public interface BillingListener
    {
        void onAdsShown();

        void onAdsRemoved();

        void onSkuDetailsLoaded(SkuDetails skuDetails);
    }



    private BillingListener listener;
    /**
     * The activity supplies the resources, the preference context, the UI thread and the host for
     * the purchase dialog.
     */
    private final AppCompatActivity context;


    public BillingManager(final AppCompatActivity context, BillingListener listener)
    {
        this.context = context;
        this.listener = listener;
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // Purchases in the pending state can reach this class, but handlePurchases accepts only
        // PURCHASED ones, so a pending purchase counts as not owned.
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        // A freshly built client is not ready, so this branch starts the connection. If setup
        // fails or the service disconnects, no query runs and neither ad callback fires.
        if (!billingClient.isReady())
        {
            billingClient.startConnection(new BillingClientStateListener()
            {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult)
                {
                    int resultCode = billingResult.getResponseCode();
                    if (resultCode == BillingClient.BillingResponseCode.OK)
                    {
                        // connected, so look up earlier purchases
                        queryInAppPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected()
                {
                    //don't do anything here
                }
            });
        }
    }


    /**
     * Stores false for the ads-free preference and tells the listener that ads should show.
     */
    private void markAdsEnabled()
    {
        PrefsHelper.getInstance().writeBoolean(context.getResources().getString(R.string.ads_free_version_pref),false,context);
        context.runOnUiThread(() -> notifyAdsShown());
    }

    private void markAdsRemoved()
    {
        PrefsHelper.getInstance().writeBoolean(context.getResources().getString(R.string.ads_free_version_pref),true,context);
        context.runOnUiThread(() -> notifyAdsRemoved());
    }

    private BillingClient billingClient;


    /**
     * First step of the ownership check. Its result list plays no part; an OK response only gates
     * the current-purchases query in onInAppQueried.
     */
    private void queryInAppPurchases()
    {
        if (isClientNull())
            return;
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (billingResult, list) ->
        {
            onInAppQueried(billingResult, list);
        });
    }

    /**
     * Returns true at the first PURCHASED entry that contains "remove_all_ads", whether it is
     * already acknowledged or acknowledgement has just been requested. A null list, an empty list
     * or no match returns false, which lets onPurchasesQueried enable ads.
     */
    private boolean handlePurchases(List<Purchase> purchases)
    {
        if (purchases != null && purchases.size() > 0)
        {
            for (Purchase purchase : purchases)
            {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains("remove_all_ads"))
                {
                    // For an unacknowledged purchase, ads are marked removed only once
                    // onAcknowledged receives OK. A failed acknowledgement leaves the preference
                    // as it was.
                    if (purchase.isAcknowledged())
                        markAdsRemoved();
                    else
                        acknowledgePurchase(purchase);
                    return true;
                }
            }
        }
        return false;
    }


    public boolean isClientNull()
    {
        return (billingClient == null);
    }


    private void onAcknowledged(BillingResult billingResult)
    {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            //item acknowledged
            markAdsRemoved();
        }
    }

    /**
     * False when no client exists or when the connection has not been established yet.
     */
    public boolean isReady()
    {
        if (isClientNull())
            return false;
        return billingClient.isReady();
    }

    /**
     * Sends the purchase token for acknowledgement. The result goes to onAcknowledged, which alone
     * marks ads removed on this path.
     */
    public void acknowledgePurchase(Purchase purchase)
    {
        AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder();
        acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
        AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
        if (isClientNull())
            return;
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> {
            onAcknowledged(result);
        });
    }

    private void notifyAdsShown()
    {
        if (listener != null)
        {
            listener.onAdsShown();
        }
    }

    private void notifyAdsRemoved()
    {
        if (listener != null)
            listener.onAdsRemoved();
    }

    private void onPurchasesQueried(BillingResult billingResult, List<Purchase> purchases)
    {
        // When the query fails or no owned product is found, ads are enabled and the price is
        // loaded. On success, handlePurchases has already started the removal path, so nothing
        // else happens here.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || !handlePurchases(purchases))
        {
            markAdsEnabled();
            querySkuDetails();
        }
    }

    /**
     * Only the response code decides whether the current-purchases query runs. A non-OK code ends
     * the chain with no listener callback.
     */
    private void onInAppQueried(BillingResult billingResult, List purchaseHistory)
    {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            if (isClientNull())
                return;
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> {
                onPurchasesQueried(result, list);
            });
        }
    }

    private void notifySkuDetails(SkuDetails skuDetails)
    {
        if (listener != null)
            listener.onSkuDetailsLoaded(skuDetails);
    }


    private void onSkuDetailsQueried(BillingResult billingResult, List<SkuDetails> skuDetailsList)
    {
        // A failed query or an empty list produces no callback, so the listener never receives
        // SkuDetails in that case.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null || skuDetailsList.size() <= 0)
        {
            //no ads data

        } else
        {
            //ad data

            SkuDetails skuNoAds = null;
            // Null entries are skipped and the loop stops at the first "remove_all_ads" match. If
            // nothing matches, skuNoAds stays null and that null is passed on.
            for (SkuDetails skuDetails : skuDetailsList)
            {
                if (skuDetails != null)
                {
                    if (skuDetails.getSku().equals("remove_all_ads"))
                    {
                        skuNoAds = skuDetails;
                        break;
                    }
                }
            }
            // The lambda needs an effectively final copy because skuNoAds is reassigned inside the
            // loop.
            SkuDetails finalSkuNoAds = skuNoAds;
            context.runOnUiThread(() -> notifySkuDetails(finalSkuNoAds));
        }
    }


    /**
     * Requests details for the single in-app product "remove_all_ads"; the answer goes to
     * onSkuDetailsQueried.
     */
    public void querySkuDetails()
    {
        if (isClientNull())
            return;
        List<String> skuList = new ArrayList<>();
        skuList.add("remove_all_ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, list) -> onSkuDetailsQueried(billingResult, list));
    }

    /**
     * Expects the SkuDetails delivered by onSkuDetailsLoaded. The outcome comes back through
     * onPurchasesUpdated, not through a return value.
     */
    public void launchPurchaseFlow(SkuDetails skuDetails)
    {
        if (isClientNull())
            return;
        billingClient.launchBillingFlow(context, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

}
