package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SDK's crypto backend as the SDK picks it (the FIPS one, since the CryptoComply provider is
 * present): the device key wrapped under the device's RSA key, and password-based key derivation.
 */
public class CryptoProviderTest {
    private static KeyPair deviceKeys;

    @BeforeClass
    public static void deviceKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        deviceKeys = generator.generateKeyPair();
    }

    @Test
    public void deviceKeyComesBackOnlyFromItsOwnWrapping() throws Exception {
        CryptoProvider crypto = CryptoProvider.getInstance();
        assertTrue(crypto instanceof BcfksCryptoProvider);
        assertEquals("CCJ", CryptoProvider.providerName);

        byte[] aes = new byte[16];
        new SecureRandom().nextBytes(aes);
        byte[] wrapped = crypto.rsaDecrypt(deviceKeys, aes);
        assertEquals(256, wrapped.length);
        assertFalse(Arrays.equals(aes, Arrays.copyOf(wrapped, 16)));

        Key deviceKey = crypto.wrapKey(new SecretKeySpec(wrapped, "RSA"), deviceKeys);
        assertEquals("AES", deviceKey.getAlgorithm());
        assertArrayEquals(aes, deviceKey.getEncoded());

        wrapped[100] ^= 1;
        assertNull(crypto.wrapKey(new SecretKeySpec(wrapped, "RSA"), deviceKeys));
    }

    @Test
    public void dataSealedUnderThePublicKeyOpensWithThePrivateKey() throws Exception {
        byte[] sealed = PasswordEncryptor.encrypt("3132333435".getBytes(), deviceKeys.getPublic());
        assertArrayEquals("3132333435".getBytes(), PasswordEncryptor.decrypt(sealed, deviceKeys.getPrivate()));
    }

    @Test
    public void passwordKeyIsPbkdf2WithSha256() throws Exception {
        byte[] salt = "0123456789abcdef".getBytes();
        // The FIPS provider is registered by the backend's random source, which the store set-up
        // takes first; derivation itself expects it registered.
        CryptoProvider.getInstance().getRandom();
        byte[] key = CryptoProvider.getInstance().pbkdf("1234".toCharArray(), salt);
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256", "SunJCE")
                .generateSecret(new PBEKeySpec("1234".toCharArray(), salt, 10000, 256)).getEncoded();
        assertArrayEquals(expected, key);
        assertFalse(Arrays.equals(key, CryptoProvider.getInstance().pbkdf("1235".toCharArray(), salt)));
    }
}
