// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): an outcome-events repository (type only),
// needed by com.onesignal.outcomes.data.OSOutcomeEventsFactory.
package com.onesignal.outcomes.domain;

public interface OSOutcomeEventsRepository {
}
