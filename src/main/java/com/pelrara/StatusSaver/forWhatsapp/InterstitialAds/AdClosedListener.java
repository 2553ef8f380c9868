/*
 * Callback for the end of an interstitial flow: true only after a shown ad is dismissed.
 */
package com.pelrara.StatusSaver.forWhatsapp.InterstitialAds;

public interface AdClosedListener {
    void onAdClosed(boolean adShown);
}
