package com.fennevio.ia.internal;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jwt.JWTParser;

import java.security.SecureRandom;
import java.text.ParseException;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import net.minidev.json.JSONObject;

import unnamed.JsonMap;
import unnamed.JsonParser2;
import unnamed.ParseException3;

/**
 * The messages exchanged with the server: a JSON payload encrypted directly with a shared AES key as
 * a compact JWE. The content encryption follows the key's length (128, 192 or 256 bits: AES-GCM;
 * 384 or 512 bits: AES-CBC with HMAC). Headers given by the caller (the protocol version) are
 * protected with the message.
 */
public final class MessageCrypto {

    private MessageCrypto() {
    }

    public static String encrypt(Map<String, ?> payload, byte[] key, Map<String, Object> headers) throws JOSEException {
        return encrypt(payload, key, headers, null);
    }

    public static String encrypt(Map<String, ?> payload, byte[] key, Map<String, Object> headers, SecureRandom random)
            throws JOSEException {
        JWEHeader.Builder header = new JWEHeader.Builder(JWEAlgorithm.DIR, methodFor(key));
        if (headers != null) {
            header.customParams(headers);
        }
        JWEObject jwe = new JWEObject(header.build(), new Payload(JSONObject.toJSONString(payload)));
        DirectEncrypter encrypter = new DirectEncrypter(new SecretKeySpec(key, "AES"));
        if (random != null) {
            encrypter.getJCAContext().setSecureRandom(random);
        }
        jwe.encrypt(encrypter);
        return jwe.serialize();
    }

    /**
     * Decrypts a message and returns its JSON payload. Critical headers named in criticalHeaders are
     * accepted; any other critical header fails the decryption.
     */
    public static JsonMap decrypt(String message, byte[] key, Set<String> criticalHeaders, SecureRandom random)
            throws ParseException, JOSEException, ParseException3 {
        JWEObject jwe = JWEObject.parse(message);
        jwe.decrypt(new DirectDecrypter(new SecretKeySpec(key, "AES"), criticalHeaders));
        return (JsonMap) new JsonParser2(1984).parse(jwe.getPayload().toString());
    }

    /**
     * The claims of a message the server sends unencrypted (a JWT, signed or plain; its signature
     * is not checked here).
     */
    public static JsonMap decodePlain(String message) throws ParseException {
        JsonMap claims = new JsonMap();
        claims.putAll(JWTParser.parse(message).getJWTClaimsSet().toJSONObject());
        return claims;
    }

    private static EncryptionMethod methodFor(byte[] key) throws JOSEException {
        switch (key.length) {
            case 16:
                return EncryptionMethod.A128GCM;
            case 24:
                return EncryptionMethod.A192GCM;
            case 32:
                return EncryptionMethod.A256GCM;
            case 48:
                return EncryptionMethod.A192CBC_HS384;
            case 64:
                return EncryptionMethod.A256CBC_HS512;
            default:
                throw new JOSEException("Unsupported message key length: " + key.length * 8 + " bits");
        }
    }
}
