// Stand-in for Google Mobile Ads (play-services-ads): the status passed when initialization ends.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
