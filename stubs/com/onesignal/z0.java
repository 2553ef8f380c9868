// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): a logger (type only), the shape of OSLogger,
// needed by com.onesignal.y3.a.d_2.
package com.onesignal;

public interface z0 {
}
