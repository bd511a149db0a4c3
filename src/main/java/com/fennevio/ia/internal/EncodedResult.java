package com.fennevio.ia.internal;

import com.nimbusds.jose.CompressionAlgorithm;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectEncrypter;

import java.util.Map;

import unnamed.JsonMap;

public final class EncodedResult {

    private String type;
    private String name;
    private Boolean cachedValue;

    public EncodedResult() {}

    /**
     * Encrypts with shared-key standard content encryption, standard compression, a text/plain
     * type and the caller's headers as custom parameters. Encryption uses a DirectEncrypter built
     * from body, and the method returns the serialized object. The legacy (v4 and older) message
     * format, in Nimbus' JWE classes; the standard content encryption is JWE's required
     * AES-128-CBC with HMAC-SHA-256 (a 256-bit key).
     */
    public static String encode(JsonMap contentMetadata, byte[] body, Map<String, Object> headers)
            throws Exception {
        JWEHeader dataEncoder = new JWEHeader.Builder(JWEAlgorithm.DIR,
            EncryptionMethod.A128CBC_HS256)
            .compressionAlgorithm(CompressionAlgorithm.DEF)
            .contentType("text/plain")
            .customParams(headers)
            .build();
        JWEObject decryptionResultEncoder = new JWEObject(dataEncoder, new Payload(contentMetadata));
        DirectEncrypter bytesEncoder = new DirectEncrypter(body);
        decryptionResultEncoder.encrypt(bytesEncoder);
        return decryptionResultEncoder.serialize();
    }

    private EncodedResult(String prefix, String operationType) {
        name = prefix;
        type = operationType;
        cachedValue = null;
    }

    /**
     * The byte argument is ignored. It only gives this public constructor a signature distinct
     * from the private one.
     */
    public EncodedResult(String prefix, String operationType, byte unused) {
        this(prefix, operationType);
    }

    public final String getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final boolean isComplete() {
        return false;
    }
}
