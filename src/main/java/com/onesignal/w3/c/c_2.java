package com.onesignal.w3.c;

public enum c_2 {
    DIRECT,
    INDIRECT,
    UNATTRIBUTED,
    DISABLED;

    /**
     * Shared lookup helper; the marker argument is ignored and only reaches the private
     * constructor.
     */
    public static final a p = new a( null );

    public static final class a {
        private a() {
        }

        public a( kotlin.jvm.internal.DefaultConstructorMarker marker ) {
            this();
        }

        // Case-insensitive match on the constant name; falls back to UNATTRIBUTED.
        public final c_2 a( String str ) {
            c_2 match;
            // A null string skips the scan and gets UNATTRIBUTED; the first constant in
            // declaration order that matches wins.
            if ( str != null ) {
                c_2[] values = c_2.values();
                int length = values.length;
                int i = 0;
                while ( true ) {
                    if ( i >= length ) {
                        match = null;
                        break;
                    }
                    match = values[ i ];
                    if ( kotlin.text.StringsKt.equals( match.name(), str, true ) ) {
                        break;
                    }
                    i++;
                }
                if ( match != null ) {
                    return match;
                }
            }
            return c_2.UNATTRIBUTED;
        }
    }

    /**
     * True for DIRECT or INDIRECT only; UNATTRIBUTED and DISABLED both give false.
     */
    public final boolean c() {
        return d() || f();
    }

    public final boolean d() {
        return this == DIRECT;
    }

    public final boolean e() {
        return this == DISABLED;
    }

    public final boolean f() {
        return this == INDIRECT;
    }

    public final boolean g() {
        return this == UNATTRIBUTED;
    }
}
