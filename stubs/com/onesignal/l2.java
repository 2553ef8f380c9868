// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): an API client (type only), the shape of OneSignalAPIClient,
// needed by com.onesignal.y3.a.d_2.
package com.onesignal;

public interface l2 {
}
