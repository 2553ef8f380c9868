// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): the outcome-events cache,
// needed by com.onesignal.outcomes.data.OSOutcomeEventsFactory.
package com.onesignal.outcomes.data;

import com.onesignal.OSLogger;
import com.onesignal.OSSharedPreferences;
import com.onesignal.OneSignalDb;

public class OSOutcomeEventsCache {
    private final OSLogger logger;
    private final OneSignalDb dataSource;
    private final OSSharedPreferences preferences;

    public OSOutcomeEventsCache(OSLogger logger, OneSignalDb dataSource, OSSharedPreferences preferences) {
        this.logger = logger;
        this.dataSource = dataSource;
        this.preferences = preferences;
    }

    /** Whether the outcomes v2 service is enabled, as the stored settings say. */
    public boolean isOutcomesV2ServiceEnabled() {
        return preferences.isOutcomesV2ServiceEnabled();
    }
}
