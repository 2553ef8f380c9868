/*
 * Callback reporting whether an interstitial load succeeded (true) or failed (false).
 */
package com.pelrara.StatusSaver.forWhatsapp.InterstitialAds;

public interface AdLoadListener {
    void onAdLoaded(boolean loaded);
}
