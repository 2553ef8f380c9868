// Stand-in for Google Mobile Ads (play-services-ads): media of a loaded native ad.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
