// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): the outcome-events V1 repository,
// needed by com.onesignal.outcomes.data.OSOutcomeEventsFactory.
package com.onesignal.outcomes.data;

import com.onesignal.OSLogger;

public class OSOutcomeEventsV1Repository extends OSOutcomeEventsRepository {
    private final OSLogger logger;
    private final OSOutcomeEventsCache cache;
    private final OSOutcomeEventsV1Service service;

    public OSOutcomeEventsV1Repository(OSLogger logger, OSOutcomeEventsCache cache, OSOutcomeEventsV1Service service) {
        this.logger = logger;
        this.cache = cache;
        this.service = service;
    }
}
