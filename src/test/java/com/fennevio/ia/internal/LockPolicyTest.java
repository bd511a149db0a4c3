package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;

import org.junit.Test;

/**
 * Lock policies: a wrong password counts towards the lock.
 */
public class LockPolicyTest {

    @Test
    public void counterLocksAtTheLimitAndTellsTheTriesLeft() throws Exception {
        DLOutputStream lock = new DLOutputStream(3);
        assertEquals("LOCK", lock.getType());
        assertFalse(lock.isLocked(2));
        assertTrue(lock.isLocked(3));
        assertRemaining(lock, 1, 2, "Password is incorrect (WARNING: 2 attempts remaining)");
        assertRemaining(lock, 2, 1, "Password is incorrect (WARNING: LAST TRY)");
        assertRemaining(lock, 3, 0, "Access is blocked (LOCKED)");
        lock.authenticate(2, false); // a good password passes
    }

    @Test
    public void counterFromStoredTagsAndWithoutLimit() {
        DLOutputStream stored = new DLOutputStream(
                new Parameter[] { ParameterUtils.createParameter("maxCounter", Integer.valueOf(5)) });
        assertEquals(5, stored.getMaxCounterValue());
        assertFalse(stored.isLocked(4));
        // no maxCounter tag: the limit reads as 0, already reached
        assertTrue(new DLOutputStream(new Parameter[0]).isLocked(0));
        try {
            new DLOutputStream(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void delaySilentAndNoLockNeverLockButRejectAFailure() throws Exception {
        DelayLockPolicy delay = new DelayLockPolicy(4, 0);
        assertEquals("DELAY", delay.getType());
        assertEquals(4, delay.getMaxCounterValue());
        assertEquals(0, delay.getInitialDelay());
        CAKeyUpdAnnContent[] locks = { delay, new ANSSIObjectIdentifiers(), new NoLockPolicy() };
        for (CAKeyUpdAnnContent lock : locks) {
            assertFalse(lock.isLocked(100));
            lock.authenticate(1, false);
            try {
                lock.authenticate(1, true);
                fail(lock.toString());
            } catch (AuthenticationException expected) {
            }
        }
    }

    private static void assertRemaining(DLOutputStream lock, int count, int remaining, String message) {
        try {
            lock.authenticate(count, true);
            fail();
        } catch (AuthenticationException e) {
            assertEquals(message, e.getMessage());
            assertEquals(remaining, e.getRemainingTries());
        }
    }
}
