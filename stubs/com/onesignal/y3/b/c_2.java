// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): an outcome-events repository (the shape
// of outcomes.domain.OSOutcomeEventsRepository), needed by com.onesignal.y3.a.d_2.
package com.onesignal.y3.b;

public interface c_2 {
}
