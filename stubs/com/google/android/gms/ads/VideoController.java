// Stand-in for Google Mobile Ads (play-services-ads): video control of a loaded native ad.
// Only a filled ad has one, and the stand-in fills none, so it is never created here.
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract boolean hasVideoContent();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
