// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): base of the outcome-events repositories
// (the shape of outcomes.data.OSOutcomeEventsRepository), needed by com.onesignal.y3.a.d_2.
package com.onesignal.y3.a;

import com.onesignal.y3.b.c_2;

public abstract class e_2 implements c_2 {
}
