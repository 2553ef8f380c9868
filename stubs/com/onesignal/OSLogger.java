// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): a logger (type only),
// needed by com.onesignal.outcomes.data.OSOutcomeEventsFactory.
package com.onesignal;

public interface OSLogger {
}
