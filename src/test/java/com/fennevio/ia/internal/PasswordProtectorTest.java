package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fennevio.ia.service.exception.AuthenticationException;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The protector the store hands out for a password policy (EncryptedSecretKeyData): an item stored
 * under the password reads back with it, and the protector of another password is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordProtectorTest {

    @Test
    public void itemReadsBackOnlyWithTheRightPassword() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CryptoProvider.getInstance().getRandom();
        SecureStore store = KeyStoreManager.getPersistentKey(context, "hid_pw");
        PasswordPolicy policy = (PasswordPolicy) store.createPolicy("PASSWORD", new DLOutputStream(3), null);
        policy.setPasswordHash(policy.hashPassword("1234".toCharArray()));
        store.setPolicyParams(policy.getPolicyId(), policy.getParameters(), policy.getLockPolicy().getParameters());

        Protector right = ProtectorFactory.getProtector(context, "hid_pw", policy, "1234".toCharArray());
        assertTrue(right instanceof EncryptedSecretKeyData);
        store.addDataItem("otpSeed", null, "3132333435".getBytes(), right);
        assertArrayEquals("3132333435".getBytes(), store.readDataItems(new String[] {"otpSeed"}, right)[0].getData());

        byte[] sealed = right.encrypt("3132333435".getBytes());
        Protector wrong = ProtectorFactory.getProtector(context, "hid_pw", policy, "9999".toCharArray());
        try {
            // CBC padding is the only check, so a wrong key may rarely pass it: never with the item.
            assertFalse(Arrays.equals("3132333435".getBytes(), wrong.decrypt(sealed)));
        } catch (AuthenticationException e) {
            assertEquals("Invalid password given", e.getMessage());
        }
    }
}
