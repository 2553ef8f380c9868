/*
 * Holds and shows at most one Google Mobile Ads interstitial at a time, through a lazy singleton,
 * and does no ad work while AppPrefs reports the app purchased. preloadAd initializes the SDK and
 * loads an ad if none is held. showAd shows a held, ready ad, or else reports onAdClosed(false) at
 * once. The shared fullScreenCallback resets state when the ad is shown, dismissed or fails to
 * show, and after a dismissal it loads the next ad with the application context from AppClass.
 * clearInstance drops the singleton, so the next getInstance starts with no ad, listeners or
 * prefs.
 */
package com.pelrara.StatusSaver.forWhatsapp.InterstitialAds;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.pelrara.StatusSaver.forWhatsapp.R;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    private AdLoadListener loadListener;
    private AppPrefs prefs;
    /**
     * True only from a successful load until a dismissal or failed show; showAd shows an ad only
     * when this is true and interstitialAd is non-null.
     */
    private boolean adReady = false;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Requests an ad for the unit id in the intrestialAd string resource; the outcome is stored
     * here and reported to whatever loadListener preloadAd last set.
     */
    private void loadAd(final Context context) {
        InterstitialAd.load(context, context.getString(R.string.intrestialAd), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                interstitialAd = null;
                if (loadListener != null) {
                    loadListener.onAdLoaded(false);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                adReady = true;
                // Attaching the shared callback is what lets a dismissal or failed show reset the
                // state and notify closeListener.
                interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                if (loadListener != null) {
                    loadListener.onAdLoaded(true);
                }

            }
        });
    }



    public void preloadAd(Context context, AdLoadListener listener) {
        // The listener is replaced even when context is null, in which case no load starts.
        this.loadListener = listener;
        if (context != null) {

            prefs = AppPrefs.getInstance(context);

            if (!prefs.isAppPurchased()) {
                MobileAds.initialize(context, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
                        // Skips loading when an ad is already held, so repeated preloads keep a
                        // ready ad.
                        if (interstitialAd == null) {
                            loadAd(context);
                        }
                    }
                });
            }
        }
    }

    private AdClosedListener closeListener;

    public void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * The purchased, no-ad and not-ready cases each call onAdClosed(false) at once and without a
     * null check, so the listener must be non-null. A shown ad reports its outcome later through
     * fullScreenCallback.
     */
    public void showAd(androidx.appcompat.app.AppCompatActivity context, AdClosedListener listener) {
        closeListener = listener;

        if (prefs == null){
            prefs = AppPrefs.getInstance(context);
        }

        if (!prefs.isAppPurchased()) {
            if (interstitialAd == null) {
                closeListener.onAdClosed(false);
                // The load starts after the caller has already been told no ad was shown, so a
                // later showAd may find one ready.
                loadAd(context);
            } else {
                if (adReady) {
                    interstitialAd.show(context);
                } else {
                    closeListener.onAdClosed(false);
                }
            }
        } else {
            closeListener.onAdClosed(false);
        }
    }


    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            interstitialAd = null;
            adReady = false;
            if (closeListener != null) {
                closeListener.onAdClosed(true);
            }
            // Uses the application context because the activity given to showAd may no longer
            // exist at dismissal.
            loadAd(AppClass.getInstance());

        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Drops the ad object once it is on screen; adReady stays true until dismissal or a
            // failed show clears it.
            interstitialAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
            interstitialAd = null;
            adReady = false;
            if (closeListener != null) {
                closeListener.onAdClosed(false);
            }

        }
    };

}
