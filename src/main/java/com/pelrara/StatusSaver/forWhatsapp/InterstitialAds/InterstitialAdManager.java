package com.pelrara.StatusSaver.forWhatsapp.InterstitialAds;

import android.content.Context;

import com.google.android.gms.ads.a0.a;
import com.google.android.gms.ads.a0.b_2;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.o;
import com.pelrara.StatusSaver.forWhatsapp.R;

/**
 * A process-wide singleton that holds at most one loaded ad. The listeners are replaced on each
 * preloadAd or showAd call.
 */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private a interstitialAd;
    private AdLoadListener loadListener;
    private AppPrefs prefs;
    /**
     * Set only when an ad arrives and cleared when it is used up; showAd needs both a non-null ad
     * and this flag.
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

    private void loadAd(final Context context) {
        a.a(context, context.getString(R.string.intrestialAd), new f_2.a().c(), new b_2() {
            @Override
            public void a(m loadAdError) {
                super.a(loadAdError);
                interstitialAd = null;
                if (loadListener != null) {
                    loadListener.onAdLoaded(false);
                }
            }

            @Override
            public void b(a ad) {
                super.b(ad);
                interstitialAd = ad;
                adReady = true;
                interstitialAd.b(fullScreenCallback);
                if (loadListener != null) {
                    loadListener.onAdLoaded(true);
                }

            }
        });
    }



    /**
     * Stores the listener even when context is null. It loads only for non-purchased users, after
     * the init callback, and only if no ad is cached, so repeated calls don't stack loads.
     */
    public void preloadAd(Context context, AdLoadListener listener) {
        this.loadListener = listener;
        if (context != null) {

            prefs = AppPrefs.getInstance(context);

            if (!prefs.isAppPurchased()) {
                o.a(context, new com.google.android.gms.ads.z.c_2() {
                    @Override
                    public void a(com.google.android.gms.ads.z.b_2 status) {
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
     * listener must be non-null. Every path except showing an ad calls it right away with false.
     * With no cached ad, it also starts a load for the next call.
     */
    public void showAd(androidx.appcompat.app.c_2 context, AdClosedListener listener) {
        closeListener = listener;

        if (prefs == null){
            prefs = AppPrefs.getInstance(context);
        }

        if (!prefs.isAppPurchased()) {
            if (interstitialAd == null) {
                closeListener.onAdClosed(false);
                loadAd(context);
            } else {
                if (adReady) {
                    interstitialAd.d(context);
                } else {
                    closeListener.onAdClosed(false);
                }
            }
        } else {
            closeListener.onAdClosed(false);
        }
    }


    /**
     * After the ad is used up, it reloads with the application context instead of the activity
     * that showed it.
     */
    private final l fullScreenCallback = new l() {

        @Override
        public void b() {
            interstitialAd = null;
            adReady = false;
            if (closeListener != null) {
                closeListener.onAdClosed(true);
            }
            loadAd(AppClass.getInstance());

        }

        // Only the reference is cleared here; adReady may stay true, but showAd checks the
        // reference first.
        @Override
        public void e() {
            interstitialAd = null;
        }

        @Override
        public void c(com.google.android.gms.ads.a adError) {
            interstitialAd = null;
            adReady = false;
            if (closeListener != null) {
                closeListener.onAdClosed(false);
            }

        }
    };

}
