package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.fennevio.ia.service.protectionpolicy.CounterLockPolicy;
import com.fennevio.ia.service.protectionpolicy.PasswordPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A store policy as the SDK hands it out (PolicyFactory, as the container and key classes call
 * it): same id, its type and lock, and the password limits it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolicyFactoryTest {
    @Test
    public void storePasswordPolicyBecomesTheServicePolicy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecureStore store = KeyStoreManager.getPersistentKey(context, "hid_policies");
        com.fennevio.ia.internal.PasswordPolicy stored =
                (com.fennevio.ia.internal.PasswordPolicy) store.createPolicy("PASSWORD", new DLOutputStream(4), null);
        stored.setMinLength(8);
        stored.setMaxLength(12);

        ProtectionPolicy policy = PolicyFactory.createPolicy(context, "hid_policies", stored);
        assertEquals(stored.getPolicyId().getId(), policy.getId().getId());
        assertEquals("PASSWORD", policy.getType());
        assertEquals(4, ((CounterLockPolicy) policy.getLockPolicy()).getMaxCounterValue());
        assertEquals(8, ((PasswordPolicy) policy).getMinLength());
        assertEquals(12, ((PasswordPolicy) policy).getMaxLength());
    }
}
