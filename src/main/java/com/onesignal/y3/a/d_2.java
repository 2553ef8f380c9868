package com.onesignal.y3.a;

import com.onesignal.l2;
import com.onesignal.q2;
import com.onesignal.u1;
import com.onesignal.z0;

public final class d_2 {
    private com.onesignal.y3.b.c_2 b;
    private final z0 c;
    private final l2 d;
    private final b_2 a;

    /**
     * Both dataSource and suppressor must be non-null; otherwise construction ends in throw null,
     * which raises a NullPointerException.
     */
    public d_2( z0 logger, l2 apiClient, q2 dataSource, u1 suppressor) {
        this.c = logger;
        this.d = apiClient;
        if ( dataSource != null ) {
            if ( suppressor != null ) {
                this.a = new b_2( logger, dataSource, suppressor );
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
     * Builds a new strategy each call based on this.a.j(): i with a j client when true, g_2 with
     * an h client when false.
     */
    private e_2 a() {
        return this.a.j() ? new i( this.c, this.a, new j( this.d ) ) : new g_2( this.c, this.a, new h( this.d ) );
    }

    private com.onesignal.y3.b.c_2 c() {
        // Reuses the cached strategy only while it still matches the current setting.
        boolean enabled = this.a.j();
        if (!enabled) {
            if (this.b instanceof g_2) {
                com.onesignal.y3.b.c_2 cached = this.b;
                if (cached != null) {
                    return cached;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
            }
        }

        // j() is read again here, so if it changed since the first read, this check can also miss
        // and a new strategy is built.
        if (this.a.j()) {
            if (this.b instanceof i) {
                com.onesignal.y3.b.c_2 cached = this.b;
                if (cached != null) {
                    return cached;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
            }
        }

        return this.a();
    }

    /**
     * With nothing cached, this always builds a fresh strategy.
     */
    public final com.onesignal.y3.b.c_2 b() {
        return this.b != null ? this.c() : this.a();
    }
}
