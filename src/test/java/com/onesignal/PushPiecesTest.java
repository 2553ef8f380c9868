package com.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.onesignal.w3.c.b_2;
import com.onesignal.w3.c.c_2;
import com.onesignal.y3.a.d_2;
import com.onesignal.y3.a.g_2;
import com.onesignal.y3.a.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: the push SDK pieces the app carries. */
@RunWith(RobolectricTestRunner.class)
public class PushPiecesTest {

    @Test
    public void lookupsFallBack() {
        assertEquals(b_2.IAM, b_2.o.a("iam"));
        assertEquals(b_2.NOTIFICATION, b_2.o.a("IAM"));
        assertEquals(b_2.NOTIFICATION, b_2.o.a(null));
        assertEquals("iam", b_2.IAM.toString());

        assertEquals(c_2.INDIRECT, c_2.p.a("Indirect"));
        assertEquals(c_2.UNATTRIBUTED, c_2.p.a("direct outcome"));
        assertEquals(c_2.UNATTRIBUTED, c_2.p.a(null));
        assertTrue(c_2.DIRECT.c());
        assertFalse(c_2.DISABLED.c());
    }

    @Test
    public void repositoryFollowsTheOutcomesV2Setting() {
        boolean[] v2 = {true};
        d_2 factory = new d_2(null, null, new q2() { }, () -> v2[0]);
        assertTrue(factory.b() instanceof i);
        v2[0] = false;
        assertTrue(factory.b() instanceof g_2);

        assertThrows(NullPointerException.class, () -> new d_2(null, null, null, () -> true));
        assertThrows(NullPointerException.class, () -> new d_2(null, null, new q2() { }, null));
    }
}
