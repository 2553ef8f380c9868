// Stand-in for OneSignal (com.onesignal:OneSignal 4.x): the outcome-events V2 service (the shape
// of outcomes.data.OSOutcomeEventsV2Service), needed by com.onesignal.y3.a.d_2.
package com.onesignal.y3.a;

import com.onesignal.l2;

public class j {
    private final l2 apiClient;

    public j(l2 apiClient) {
        this.apiClient = apiClient;
    }
}
