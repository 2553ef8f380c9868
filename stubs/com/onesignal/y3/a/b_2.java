// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): the outcome-events cache (the shape of
// outcomes.data.OSOutcomeEventsCache), needed by com.onesignal.y3.a.d_2.
package com.onesignal.y3.a;

import com.onesignal.q2;
import com.onesignal.u1;
import com.onesignal.z0;

public class b_2 {
    private final z0 logger;
    private final q2 dataSource;
    private final u1 preferences;

    public b_2(z0 logger, q2 dataSource, u1 preferences) {
        this.logger = logger;
        this.dataSource = dataSource;
        this.preferences = preferences;
    }

    /** Whether the outcomes v2 service is enabled, as the stored settings say. */
    public boolean j() {
        return preferences.isOutcomesV2ServiceEnabled();
    }
}
