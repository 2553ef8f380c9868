// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): the outcome-events V2 repository (the
// shape of outcomes.data.OSOutcomeEventsV2Repository), needed by com.onesignal.y3.a.d_2.
package com.onesignal.y3.a;

import com.onesignal.z0;

public class i extends e_2 {
    private final z0 logger;
    private final b_2 cache;
    private final j service;

    public i(z0 logger, b_2 cache, j service) {
        this.logger = logger;
        this.cache = cache;
        this.service = service;
    }
}
