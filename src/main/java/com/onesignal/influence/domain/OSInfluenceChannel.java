/*
 * Names the two channels an influence can come through, each holding a lowercase key that toString
 * returns. The nested Companion turns a stored key back into a constant by scanning values() with
 * the exact, case-sensitive equalsName check. An unknown or null key becomes NOTIFICATION, so
 * reading a key never fails.
 */
package com.onesignal.influence.domain;

public enum OSInfluenceChannel {
    IAM("iam"),
    NOTIFICATION("notification");

    /**
     * A single shared instance; the null marker only routes to the private constructor.
     */
    public static final Companion Companion = new Companion( null );
    /**
     * Set once per constant; equalsName and toString both read it.
     */
    private final String nameValue;

    OSInfluenceChannel( String str ) {
        this.nameValue = str;
    }

    /**
     * Compares this constant's key with the given string through Intrinsics.areEqual; the lookup
     * below relies on it to pick a constant.
     */
    public final boolean equalsName( String str ) {
        return kotlin.jvm.internal.Intrinsics.areEqual( this.nameValue, str );
    }

    @Override
    public String toString() {
        // Returns the key given to the constructor, such as "iam", not the constant name.
        return this.nameValue;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion( kotlin.jvm.internal.DefaultConstructorMarker marker ) {
            this();
        }

        // Falls back to NOTIFICATION when nothing matches.
        public final OSInfluenceChannel fromString( String str ) {
            OSInfluenceChannel match;
            // A null string skips the scan; otherwise the first constant in declaration order that
            // equalsName accepts is returned.
            if ( str != null ) {
                OSInfluenceChannel[] values = OSInfluenceChannel.values();
                int length = values.length;
                int i = 0;
                while ( true ) {
                    if ( i >= length ) {
                        match = null;
                        break;
                    }
                    match = values[ i ];
                    // Case matters here: "IAM" misses IAM, and with no other match the result is
                    // NOTIFICATION.
                    if ( match.equalsName( str ) ) {
                        break;
                    }
                    i++;
                }
                if ( match != null ) {
                    return match;
                }
            }
            return OSInfluenceChannel.NOTIFICATION;
        }
    }
}
