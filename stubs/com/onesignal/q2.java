// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): a database (type only), the shape of OneSignalDb,
// needed by com.onesignal.y3.a.d_2.
package com.onesignal;

public interface q2 {
}
