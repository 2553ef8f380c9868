/*
 * Picks the outcome-events repository strategy, V1 or V2, from a flag read through
 * OSOutcomeEventsCache. The constructor builds that cache from the database and preferences, and
 * keeps the logger and API client to hand to each new service. The flag is read on every
 * getRepository call, so a change to the setting between calls switches the returned strategy. For
 * example, a call returns V2 while the flag is true and V1 once it turns false.
 */
package com.onesignal.outcomes.data;

import com.onesignal.OneSignalAPIClient;
import com.onesignal.OneSignalDb;
import com.onesignal.OSSharedPreferences;
import com.onesignal.OSLogger;

public final class OSOutcomeEventsFactory {
    /**
     * Starts null; getRepository only consults cachedOrNewRepository once this is non-null.
     */
    private com.onesignal.outcomes.domain.OSOutcomeEventsRepository repository;
    private final OSLogger logger;
    private final OneSignalAPIClient apiClient;
    /**
     * Built once in the constructor and passed to every repository the factory creates, so all
     * strategies share the same cache instance.
     */
    private final OSOutcomeEventsCache outcomeEventsCache;

    /**
     * Both dataSource and preferences must be non-null; otherwise construction ends in throw null,
     * which raises a NullPointerException.
     */
    public OSOutcomeEventsFactory( OSLogger logger, OneSignalAPIClient apiClient, OneSignalDb dataSource, OSSharedPreferences preferences) {
        this.logger = logger;
        this.apiClient = apiClient;
        // The null checks run before the cache is built, so a null database or null preferences
        // never reaches OSOutcomeEventsCache.
        if ( dataSource != null ) {
            if ( preferences != null ) {
                this.outcomeEventsCache = new OSOutcomeEventsCache( logger, dataSource, preferences );
            } else {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
        } else {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Builds a new strategy each call based on isOutcomesV2ServiceEnabled(): a V2 repository with
     * a V2 service when true, a V1 repository with a V1 service when false.
     */
    private OSOutcomeEventsRepository createRepository() {
        return this.outcomeEventsCache.isOutcomesV2ServiceEnabled() ? new OSOutcomeEventsV2Repository( this.logger, this.outcomeEventsCache, new OSOutcomeEventsV2Service( this.apiClient ) ) : new OSOutcomeEventsV1Repository( this.logger, this.outcomeEventsCache, new OSOutcomeEventsV1Service( this.apiClient ) );
    }

    private com.onesignal.outcomes.domain.OSOutcomeEventsRepository cachedOrNewRepository() {
        // Reuses the cached strategy only while it still matches the current setting.
        boolean enabled = this.outcomeEventsCache.isOutcomesV2ServiceEnabled();
        // Example: with the flag false and a V1 strategy held, that same object is returned; with
        // a V2 one held, both branches miss and createRepository runs.
        if (!enabled) {
            if (this.repository instanceof OSOutcomeEventsV1Repository) {
                com.onesignal.outcomes.domain.OSOutcomeEventsRepository cached = this.repository;
                if (cached != null) {
                    return cached;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
            }
        }

        // The setting is read again here, so if it changed since the first read, this check can also
        // miss and a new strategy is built.
        if (this.outcomeEventsCache.isOutcomesV2ServiceEnabled()) {
            if (this.repository instanceof OSOutcomeEventsV2Repository) {
                com.onesignal.outcomes.domain.OSOutcomeEventsRepository cached = this.repository;
                if (cached != null) {
                    return cached;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
            }
        }

        return this.createRepository();
    }

    /**
     * With nothing cached, this always builds a fresh strategy.
     */
    public final com.onesignal.outcomes.domain.OSOutcomeEventsRepository getRepository() {
        return this.repository != null ? this.cachedOrNewRepository() : this.createRepository();
    }
}
