// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): the outcome-events V2 repository,
// needed by com.onesignal.outcomes.data.OSOutcomeEventsFactory.
package com.onesignal.outcomes.data;

import com.onesignal.OSLogger;

public class OSOutcomeEventsV2Repository extends OSOutcomeEventsRepository {
    private final OSLogger logger;
    private final OSOutcomeEventsCache cache;
    private final OSOutcomeEventsV2Service service;

    public OSOutcomeEventsV2Repository(OSLogger logger, OSOutcomeEventsCache cache, OSOutcomeEventsV2Service service) {
        this.logger = logger;
        this.cache = cache;
        this.service = service;
    }
}
