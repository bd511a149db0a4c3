package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.crypto.impl.AESCBC;
import com.nimbusds.jose.crypto.impl.AuthenticatedCipherText;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import unnamed.JsonMap;

/**
 * The server messages (container renewal, pending transactions, transaction status): a JSON payload
 * encrypted with the shared key, the protocol version protected in the header.
 */
public class MessageCryptoTest {

    private static byte[] key(int bytes, int seed) {
        byte[] key = new byte[bytes];
        new java.util.Random(seed).nextBytes(key);
        return key;
    }

    @Test
    public void aMessageReadsBackOnlyWithItsKey() throws Exception {
        Map<String, Object> payload = new HashMap<>();
        payload.put("action", "getpendingtx");
        payload.put("ver", "v8");
        Map<String, Object> headers = Collections.<String, Object>singletonMap("version", "v8");
        byte[] key = key(64, 1);   // the 512-bit transaction key: AES-CBC with HMAC
        String message = MessageCrypto.encrypt(payload, key, headers, new SecureRandom());

        assertEquals("v8", JWEObject.parse(message).getHeader().getCustomParam("version"));
        JsonMap read = MessageCrypto.decrypt(message, key, new HashSet<String>(), null);
        assertEquals("getpendingtx", read.get("action"));

        try {
            MessageCrypto.decrypt(message, key(64, 2), new HashSet<String>(), null);
            fail("read with another key");
        } catch (JOSEException expected) {
            // refused
        }
        // A 128-bit renewal key gives AES-GCM; a key of no AES size is refused.
        assertEquals("A128GCM", JWEObject.parse(MessageCrypto.encrypt(payload, key(16, 3), null)).getHeader()
                .getEncryptionMethod().getName());
        try {
            MessageCrypto.encrypt(payload, key(20, 4), null);
            fail("encrypted with a 160-bit key");
        } catch (JOSEException expected) {
            // refused
        }
    }

    @Test
    public void aTamperedCipherTextFailsTheMacCheckBeforeItIsDecrypted() throws Exception {
        SecretKeySpec key = new SecretKeySpec(key(32, 5), "AES");
        byte[] iv = key(16, 6);
        byte[] aad = "header".getBytes("UTF-8");
        AuthenticatedCipherText sealed = AESCBC.encryptAuthenticated(key, iv, "pending".getBytes("UTF-8"), aad, null, null);
        assertEquals("pending", new String(CryptoUtils.decryptWithMac(key, iv, sealed.getCipherText(), aad,
                sealed.getAuthenticationTag(), null, null), "UTF-8"));

        byte[] tampered = sealed.getCipherText().clone();
        tampered[tampered.length - 1] ^= 1;
        try {
            CryptoUtils.decryptWithMac(key, iv, tampered, aad, sealed.getAuthenticationTag(), null, null);
            fail("tampered cipher text read");
        } catch (CryptoException e) {
            // one answer for every tampering, whatever its padding decrypts to
            assertEquals("MAC check failed", e.getMessage());
        }
    }
}
