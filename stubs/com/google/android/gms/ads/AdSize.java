// Stand-in for Google Mobile Ads (play-services-ads): a banner size, the width in dp as given.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // No height is worked out and the context is ignored, unlike the library.
        return new AdSize(width);
    }
}
