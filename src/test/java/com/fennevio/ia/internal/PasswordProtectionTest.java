package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fennevio.ia.service.exception.AuthenticationException;

import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Secrets protected under a password: AES under a key derived from the password and the policy
 * salt, read back only with the same password.
 */
public class PasswordProtectionTest {
    private static final byte[] SALT = "fedcba9876543210".getBytes();

    @BeforeClass
    public static void provider() {
        // The store's set-up takes its random source first, which registers the SDK's provider.
        CryptoProvider.getInstance().getRandom();
    }

    @Test
    public void secretsReadBackOnlyWithTheRightPassword() throws Exception {
        byte[] secret = "3132333435363738393031323334353637383930".getBytes();
        ArrayList<byte[]> items = new ArrayList<>();
        items.add(secret);
        items.add(null);
        ArrayList<byte[]> stored = new PasswordEncryptor(null, SALT, "1234".toCharArray()).encryptList(items);
        assertFalse(Arrays.equals(secret, stored.get(0)));
        assertNull(stored.get(1));

        ArrayList<byte[]> read = new PasswordEncryptor(null, SALT, "1234".toCharArray()).decryptList(stored);
        assertArrayEquals(secret, read.get(0));
        assertNull(read.get(1));

        try {
            byte[] wrong = new PasswordEncryptor(null, SALT, "4321".toCharArray()).decrypt(stored.get(0));
            // CBC padding is the only check, so a wrong key may rarely pass it: never with the secret.
            assertFalse(Arrays.equals(secret, wrong));
        } catch (AuthenticationException e) {
            assertEquals("Invalid password given", e.getMessage());
        }
    }

    @Test
    public void keyWrappedUnderPasswordUnwrapsToTheSameKey() throws Exception {
        Key key = new SecretKeySpec("0123456789abcdef0123456789abcdef".getBytes(), "HmacSHA256");
        Key wrapped = new PasswordEncryptor(null, SALT, "pin".toCharArray()).wrapKey(key);
        assertFalse(Arrays.equals(key.getEncoded(), wrapped.getEncoded()));

        Key unwrapped = new PasswordEncryptor(null, SALT, "pin".toCharArray()).unwrapKey(wrapped);
        assertEquals("HmacSHA256", unwrapped.getAlgorithm());
        assertArrayEquals(key.getEncoded(), unwrapped.getEncoded());
    }
}
