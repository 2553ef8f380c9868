// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): the outcome-events V1 service,
// needed by com.onesignal.outcomes.data.OSOutcomeEventsFactory.
package com.onesignal.outcomes.data;

import com.onesignal.OneSignalAPIClient;

public class OSOutcomeEventsV1Service {
    private final OneSignalAPIClient apiClient;

    public OSOutcomeEventsV1Service(OneSignalAPIClient apiClient) {
        this.apiClient = apiClient;
    }
}
