/*
 * Checks the fallbacks of the two influence lookups and that the outcomes factory follows the V2
 * setting. Known keys must map to their constants, and unknown or null input must fall back. The
 * factory must return a V2 repository, then V1 once the setting flips. It must throw
 * NullPointerException when the database or preferences is null.
 */
package com.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.onesignal.influence.domain.OSInfluenceChannel;
import com.onesignal.influence.domain.OSInfluenceType;
import com.onesignal.outcomes.data.OSOutcomeEventsFactory;
import com.onesignal.outcomes.data.OSOutcomeEventsV1Repository;
import com.onesignal.outcomes.data.OSOutcomeEventsV2Repository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push SDK pieces the app carries. */
@RunWith(RobolectricTestRunner.class)
public class PushPiecesTest {

    @Test
    public void lookupsFallBack() {
        assertEquals(OSInfluenceChannel.IAM, OSInfluenceChannel.Companion.fromString("iam"));
        // Uppercase misses because the channel key match is case-sensitive, unlike the type lookup
        // below.
        assertEquals(OSInfluenceChannel.NOTIFICATION, OSInfluenceChannel.Companion.fromString("IAM"));
        assertEquals(OSInfluenceChannel.NOTIFICATION, OSInfluenceChannel.Companion.fromString(null));
        assertEquals("iam", OSInfluenceChannel.IAM.toString());

        assertEquals(OSInfluenceType.INDIRECT, OSInfluenceType.Companion.fromString("Indirect"));
        assertEquals(OSInfluenceType.UNATTRIBUTED, OSInfluenceType.Companion.fromString("direct outcome"));
        assertEquals(OSInfluenceType.UNATTRIBUTED, OSInfluenceType.Companion.fromString(null));
        assertTrue(OSInfluenceType.DIRECT.isAttributed());
        assertFalse(OSInfluenceType.DISABLED.isAttributed());
    }

    @Test
    public void repositoryFollowsTheOutcomesV2Setting() {
        // A one-element array lets the lambda read a value the test changes later. That lambda is
        // passed as the preferences, and the assertions below show the factory's choice following
        // it.
        boolean[] v2 = {true};
        OSOutcomeEventsFactory factory = new OSOutcomeEventsFactory(null, null, new OneSignalDb() { }, () -> v2[0]);
        assertTrue(factory.getRepository() instanceof OSOutcomeEventsV2Repository);
        v2[0] = false;
        assertTrue(factory.getRepository() instanceof OSOutcomeEventsV1Repository);

        // Each null argument reaches one of the constructor's two throw branches.
        assertThrows(NullPointerException.class, () -> new OSOutcomeEventsFactory(null, null, null, () -> true));
        assertThrows(NullPointerException.class, () -> new OSOutcomeEventsFactory(null, null, new OneSignalDb() { }, null));
    }
}
