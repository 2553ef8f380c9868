// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): base of the outcome-events repositories,
// needed by com.onesignal.outcomes.data.OSOutcomeEventsFactory.
package com.onesignal.outcomes.data;

public abstract class OSOutcomeEventsRepository
        implements com.onesignal.outcomes.domain.OSOutcomeEventsRepository {
}
