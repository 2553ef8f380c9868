// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): stored settings (the shape of
// OSSharedPreferences), needed by com.onesignal.y3.a.d_2; only the outcomes-v2 setting is read.
package com.onesignal;

public interface u1 {
    boolean isOutcomesV2ServiceEnabled();
}
