// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): stored settings, needed by
// com.onesignal.outcomes.data.OSOutcomeEventsFactory; only the outcomes-v2 setting is read.
package com.onesignal;

public interface OSSharedPreferences {
    boolean isOutcomesV2ServiceEnabled();
}
