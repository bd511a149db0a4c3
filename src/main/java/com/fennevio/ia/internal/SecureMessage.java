package com.fennevio.ia.internal;

import com.nimbusds.jose.crypto.impl.ConcatKDF;

import java.security.GeneralSecurityException;
import java.util.AbstractMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import unnamed.JsonMap;

/**
 * A message of the PKI token provisioning protocol as the plug-in reads it: the header fields the
 * plug-in asked for (version, action, session ids, kid ...) and the JSON payload (objects as
 * {@link JsonMap}, integers as Long). {@link SecureMessageParser} reads it from the server's text.
 */
public final class SecureMessage {

    /**
     * Length of the key material that key establishment splits: a 64-byte HMAC (message) key and a
     * 32-byte key derivation key.
     */
    private static final int ESTABLISHED_KEY_BITS = 768;

    private final Map<String, String> headers;

    private final JsonMap payload;

    SecureMessage(final Map<String, String> headers, final JsonMap payload) {
        this.headers = headers;
        this.payload = payload;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @SuppressWarnings("rawtypes")
    public AbstractMap getPayload() {
        return payload;
    }

    /**
     * The key material agreed in key establishment: the NIST SP 800-56A concatenation KDF over the
     * ECDH shared secret with the given hash, the other info being the algorithm id, the two parties'
     * values and the public and private supplementary values, in that order.
     */
    public static byte[] deriveKey(final String hash, final byte[] sharedSecret, final byte[] algorithmId,
            final byte[] partyUInfo, final byte[] partyVInfo, final byte[] suppPubInfo, final byte[] suppPrivInfo)
            throws GeneralSecurityException {
        try {
            return new ConcatKDF(hash).deriveKey(new SecretKeySpec(sharedSecret, "AES"), ESTABLISHED_KEY_BITS,
                    algorithmId, partyUInfo, partyVInfo, suppPubInfo, suppPrivInfo).getEncoded();
        } catch (com.nimbusds.jose.JOSEException e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }
}
