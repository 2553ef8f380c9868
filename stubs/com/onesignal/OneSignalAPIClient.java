// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): an API client (type only),
// needed by com.onesignal.outcomes.data.OSOutcomeEventsFactory.
package com.onesignal;

public interface OneSignalAPIClient {
}
