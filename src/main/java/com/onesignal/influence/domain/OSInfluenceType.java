/*
 * Lists the four ways an outcome can be credited to an influence and gives identity checks on
 * them. The Companion maps a stored string back to a constant by comparing it with the constant
 * names while ignoring case, so "Indirect" gives INDIRECT. Null or any unknown text gives
 * UNATTRIBUTED. isAttributed combines two of the single-constant checks.
 */
package com.onesignal.influence.domain;

public enum OSInfluenceType {
    DIRECT,
    INDIRECT,
    UNATTRIBUTED,
    DISABLED;

    /**
     * Shared lookup helper; the marker argument is ignored and only reaches the private
     * constructor.
     */
    public static final Companion Companion = new Companion( null );

    public static final class Companion {
        private Companion() {
        }

        public Companion( kotlin.jvm.internal.DefaultConstructorMarker marker ) {
            this();
        }

        // Case-insensitive match on the constant name; falls back to UNATTRIBUTED.
        public final OSInfluenceType fromString( String str ) {
            OSInfluenceType match;
            // A null string skips the scan and gets UNATTRIBUTED; the first constant in
            // declaration order that matches wins.
            if ( str != null ) {
                OSInfluenceType[] values = OSInfluenceType.values();
                int length = values.length;
                int i = 0;
                while ( true ) {
                    if ( i >= length ) {
                        match = null;
                        break;
                    }
                    match = values[ i ];
                    // StringsKt.equals with true ignores case but still needs the whole name, so
                    // "direct outcome" matches nothing.
                    if ( kotlin.text.StringsKt.equals( match.name(), str, true ) ) {
                        break;
                    }
                    i++;
                }
                if ( match != null ) {
                    return match;
                }
            }
            return OSInfluenceType.UNATTRIBUTED;
        }
    }

    /**
     * True for DIRECT or INDIRECT only; UNATTRIBUTED and DISABLED both give false.
     */
    public final boolean isAttributed() {
        // Built only from isDirect and isIndirect, so any further constant counts as unattributed
        // unless it is added here.
        return isDirect() || isIndirect();
    }

    public final boolean isDirect() {
        // An identity comparison is enough because each constant is a single instance.
        return this == DIRECT;
    }

    public final boolean isDisabled() {
        return this == DISABLED;
    }

    public final boolean isIndirect() {
        return this == INDIRECT;
    }

    public final boolean isUnattributed() {
        return this == UNATTRIBUTED;
    }
}
