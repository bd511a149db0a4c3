package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.fennevio.ia.service.exception.AuthenticationException;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A secure store's key store (software, no TEE): keys kept in the store's key store file under the
 * store's salt, each entry protected by its own password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureStoreKeysTest {
    private static final byte[] SALT = "0123456789abcdef".getBytes();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The store's set-up takes its random source first, which registers the SDK's provider.
        CryptoProvider.getInstance().getRandom();
    }

    @Test
    public void storedKeyComesBackFromTheFileOnlyWithItsPassword() throws Exception {
        byte[] secret = "12345678901234567890123456789012".getBytes();
        new KeyStoreAdapter(context, "hid_7", SALT, false)
                .storeKey("3", new SecretKeySpec(secret, "AES"), "1234".toCharArray(), null, false);
        assertTrue(context.getFileStreamPath("hid_7.keystore").exists());

        KeyStoreAdapter reopened = new KeyStoreAdapter(context, "hid_7", SALT, false);
        Key key = reopened.getKey("3", "1234".toCharArray());
        assertArrayEquals(secret, key.getEncoded());
        try {
            reopened.getKey("3", "9999".toCharArray());
            fail("a wrong password must not open the key");
        } catch (AuthenticationException e) {
            assertEquals("Password is incorrect", e.getMessage());
        }
    }

    @Test
    public void hmacKeyIsSplitAndJoinedAgain() throws Exception {
        byte[] secret = new byte[64];
        for (int i = 0; i < secret.length; i++) {
            secret[i] = (byte) i;
        }
        KeyStoreAdapter adapter = new KeyStoreAdapter(context, "hid_8", SALT, false);
        adapter.storeKey("5", new SecretKeySpec(secret, "AESHMAC"), "pw".toCharArray(), null, false);
        Key key = new KeyStoreAdapter(context, "hid_8", SALT, false).getKey("5", "pw".toCharArray());
        assertEquals("AESHMAC", key.getAlgorithm());
        assertArrayEquals(secret, key.getEncoded());
    }

    @Test
    public void existingKeyIsNotOverwrittenUnlessAsked() throws Exception {
        KeyStoreAdapter adapter = new KeyStoreAdapter(context, "hid_9", SALT, false);
        adapter.storeKey("1", new SecretKeySpec(new byte[16], "AES"), "pw".toCharArray(), null, false);
        try {
            adapter.storeKey("1", new SecretKeySpec(new byte[32], "AES"), "pw".toCharArray(), null, false);
            fail("an existing key item must not be replaced");
        } catch (SecureDataAlreadyExistsException e) {
            // expected
        }
        byte[] replacement = new byte[32];
        replacement[0] = 1;
        adapter.storeKey("1", new SecretKeySpec(replacement, "AES"), "pw".toCharArray(), null, true);
        assertArrayEquals(replacement, adapter.getKey("1", "pw".toCharArray()).getEncoded());
    }
}
