package com.onesignal.w3.c;

public enum b_2 {
    IAM("iam"),
    NOTIFICATION("notification");

    public static final a o = new a( null );
    private final String k;

    b_2( String str ) {
        this.k = str;
    }

    /**
     * Compares this constant's key with the given string through f.e.a.b_2.a; the lookup below
     * relies on it to pick a constant.
     */
    public final boolean c( String str ) {
        return kotlin.jvm.internal.Intrinsics.areEqual( this.k, str );
    }

    @Override
    public String toString() {
        // Returns the key given to the constructor, such as "iam", not the constant name.
        return this.k;
    }

    public static final class a {
        private a() {
        }

        public a( kotlin.jvm.internal.DefaultConstructorMarker marker ) {
            this();
        }

        // Falls back to NOTIFICATION when nothing matches.
        public final b_2 a( String str ) {
            b_2 match;
            // A null string skips the scan; otherwise the first constant in declaration order that
            // c accepts is returned.
            if ( str != null ) {
                b_2[] values = b_2.values();
                int length = values.length;
                int i = 0;
                while ( true ) {
                    if ( i >= length ) {
                        match = null;
                        break;
                    }
                    match = values[ i ];
                    if ( match.c( str ) ) {
                        break;
                    }
                    i++;
                }
                if ( match != null ) {
                    return match;
                }
            }
            return b_2.NOTIFICATION;
        }
    }
}
