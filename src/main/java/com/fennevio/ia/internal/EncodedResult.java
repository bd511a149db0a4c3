package com.fennevio.ia.internal;

import java.util.Map;

import unnamed.g35;

public final class EncodedResult {

    private String type;
    private String name;
    private Boolean cachedValue;

    public EncodedResult() {}

    /**
     * Encrypts with shared-key standard content encryption, standard compression, a text/plain
     * type and the caller's headers as custom parameters. Encryption uses a KeyEncryptor built
     * from body, and the method returns the serialized object.
     */
    public static String encode(g35 contentMetadata, byte[] body, Map<String, Object> headers)
            throws Exception {
        EncryptionHeader dataEncoder = new EncryptionHeader.Builder(KeyAlgorithm.SHARED_KEY,
            ContentEncryption.STANDARD)
            .compression(Compression.STANDARD)
            .contentType("text/plain")
            .customParameters(headers)
            .build();
        EncryptedObject decryptionResultEncoder = new EncryptedObject(dataEncoder, new ContentPayload(contentMetadata));
        KeyEncryptor bytesEncoder = new KeyEncryptor(body);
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
