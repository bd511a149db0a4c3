package com.fennevio.ia.internal;

import com.nimbusds.jose.JOSEObject;
import com.nimbusds.jose.JWEObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONValue;

import unnamed.JsonMap;
import unnamed.JsonParser2;

/**
 * Reads a provisioning message from the server: a compact JWE encrypted directly under the session
 * key once one is agreed ({@link MessageCrypto}), otherwise an unencrypted JOSE object (a plain JWT
 * at the start of a session; a signature is not checked here).
 */
public final class SecureMessageParser {

    private SecureMessageParser() {
    }

    /**
     * @param message the compact serialization
     * @param key     the session key, or null before one is agreed
     * @param names   the header fields to read; for an encrypted message also the critical header
     *                names accepted
     * @param random  the random source of the decryption
     */
    public static SecureMessage parse(final String message, final byte[] key, final Set<String> names,
            final SecureRandom random) throws Exception {
        final JOSEObject object = JOSEObject.parse(message);
        final JsonMap payload;
        if (key != null) {
            if (!(object instanceof JWEObject)) {
                throw new Exception("Message is not encrypted under the session key");
            }
            payload = MessageCrypto.decrypt(message, key, names, random);
        } else {
            payload = (JsonMap) new JsonParser2(1984).parse(object.getPayload().toString());
        }
        final Map<String, Object> header = object.getHeader().toJSONObject();
        final Map<String, String> headers = new HashMap<String, String>();
        for (final String name : names) {
            final Object value = header.get(name);
            if (value != null) {
                headers.put(name, value instanceof String ? (String) value : JSONValue.toJSONString(value));
            }
        }
        return new SecureMessage(headers, payload);
    }
}
