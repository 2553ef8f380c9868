// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): the outcome-events V2 service,
// needed by com.onesignal.outcomes.data.OSOutcomeEventsFactory.
package com.onesignal.outcomes.data;

import com.onesignal.OneSignalAPIClient;

public class OSOutcomeEventsV2Service {
    private final OneSignalAPIClient apiClient;

    public OSOutcomeEventsV2Service(OneSignalAPIClient apiClient) {
        this.apiClient = apiClient;
    }
}
