/*
 * Drives the home and settings screens through the billing client's test hooks to check the
 * remove-ads purchase. With no purchase, a tap on either remove-ads control must launch the
 * remove_all_ads flow while the app stays unpaid and its ad views stay shown. A remove_all_ads
 * purchase added before launch must be acknowledged and must hide every ad view. A purchase of
 * another product is neither acknowledged nor unlocks anything. Host.setUp before each test clears
 * purchases and app singletons, so results don't carry over between tests.
 */
package com.pelrara.StatusSaver.forWhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.pelrara.StatusSaver.forWhatsapp.Activities.MainActivity_Drawer;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Removing ads through the billing stand-in, and ads that never fill. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    private static MainActivity_Drawer home() {
        // setup runs create through resume; the idle lets posted timers and background callbacks
        // land before the checks.
        MainActivity_Drawer home = Robolectric.buildActivity(MainActivity_Drawer.class).setup().get();
        Host.idle(300);
        return home;
    }

    private static boolean adsFree(Context context) {
        // Reads the preferences file named after app_name, where the tests expect the ads-free
        // flag; a missing key counts as false.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getBoolean(context.getString(R.string.ads_free_version_pref), false);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps the view and returns the purchase flow it launched. */
    private static BillingFlowParams purchaseFlow(Activity activity, int id) {
        // Comparing the last flow params before and after the click proves that this click
        // launched a new flow, rather than one left from earlier.
        BillingFlowParams before = BillingClient.getLastBillingFlowParamsForTest();
        activity.findViewById(id).performClick();
        BillingFlowParams flow = BillingClient.getLastBillingFlowParamsForTest();
        assertNotSame(before, flow);
        Host.idle(300);
        return flow;
    }

    private static void assertUnpaid(Activity activity, int removeAdsId) {
        assertFalse(adsFree(activity));
        assertFalse(AppPrefs.getInstance(activity).isAppPurchased());
        assertEquals(View.VISIBLE, visibility(activity, removeAdsId));
    }

    @Test
    public void homeWithoutPurchaseKeepsAdsAndGoesOnPastUnfilledAds() {
        MainActivity_Drawer home = home();
        assertEquals(View.GONE, visibility(home, R.id.ad_loader));
        assertEquals(View.VISIBLE, visibility(home, R.id.frame_layout_main));
        assertEquals("remove_all_ads", purchaseFlow(home, R.id.remove_ad_btn).getSkuDetails().getSku());
        assertUnpaid(home, R.id.remove_ad_btn);
        assertEquals(View.VISIBLE, visibility(home, R.id.item_removeads));

        // The unpaid home still routes to MainActivity with the downloads status.
        home.findViewById(R.id.saved_gallery).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("downloads", next.getStringExtra("status"));
    }

    @Test
    public void settingsRemoveAdsRowLaunchesUnpaidFlowAndBannerNeverFills() {
        MainActivity main = MessageAndSettingsTest.openMain("settings");
        assertEquals("remove_all_ads", purchaseFlow(main, R.id.remove_ads_layout).getSkuDetails().getSku());
        assertUnpaid(main, R.id.remove_ads_layout);
        // One child stays in the banner container even though no ad fills; the paid case below
        // expects zero because no banner is requested.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(View.GONE, visibility(main, R.id.ad_loader));
    }

    @Test
    public void purchaseAddedByTestIsAcknowledgedAndRemovesAds() {
        // The purchase is registered before the activity is built, so it is already present when
        // the home screen starts.
        Purchase purchase = new Purchase("remove_all_ads", "token-1");
        BillingClient.addPurchaseForTest(purchase);
        MainActivity_Drawer home = home();
        assertTrue(purchase.isAcknowledged());
        assertTrue(adsFree(home));
        assertTrue(AppPrefs.getInstance(home).isAppPurchased());
        // All four ad-related views must be GONE, including the main frame and the loader.
        for (int id : new int[]{R.id.remove_ad_btn, R.id.item_removeads, R.id.frame_layout_main, R.id.ad_loader}) {
            assertEquals(View.GONE, visibility(home, id));
        }

        MainActivity main = MessageAndSettingsTest.openMain("settings");
        assertEquals(View.GONE, visibility(main, R.id.remove_ads_layout));
        assertEquals("no banner requested", 0, ((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(View.GONE, visibility(main, R.id.ad_loader));
    }

    @Test
    public void purchaseOfAnotherProductLeavesAppUnpaid() {
        Purchase other = new Purchase("some_other_item", "token-2");
        BillingClient.addPurchaseForTest(other);
        MainActivity main = MessageAndSettingsTest.openMain("settings");
        // Only remove_all_ads is acknowledged; another SKU stays unacknowledged and leaves the app
        // unpaid.
        assertFalse(other.isAcknowledged());
        assertUnpaid(main, R.id.remove_ads_layout);
    }
}
