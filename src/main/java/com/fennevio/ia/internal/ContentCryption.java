package com.fennevio.ia.internal;

import java.nio.ByteBuffer;
import java.security.Provider;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;

/* Encrypts and decrypts content with a content encryption key according to the key mode. */
final class ContentCryption
{
    /**
     * Insertion-ordered through LinkedHashSet, so mode listings in error messages keep the order
     * of the static block.
     */
    public static final Set<KeyMode> ALL_MODES;
    /**
     * Maps a key size in bits to the modes taking a key of that size. The 256 entry holds three
     * modes.
     */
    public static final Map<Integer, Set<KeyMode>> MODE_GROUPS;

    public static EncryptedParts encrypt(final EncryptionParameters parameters, final byte[] content, final SecretKey secretKey, final ProtectedOutputStream stream) throws UnsupportedModeException {
        // The key length is checked before any other work, so a wrong-size key fails before
        // randomness or ciphers are used.
        checkKeyLength(secretKey, parameters.getMode());
        final byte[] plaintext = HeaderWriter.encodePayload(parameters, content);
        final byte[] aad = CipherOutput.aad(parameters);
        byte[] iv;
        CipherOutput cipherOutput;
        if (parameters.getMode().equals(KeyMode.COMPOSITE_256) || parameters.getMode().equals(KeyMode.COMPOSITE_384) || parameters.getMode().equals(KeyMode.COMPOSITE_512)) {
            // A fresh IV is drawn from the stream's SecureRandom on every call.
            final byte[] normalize = CipherOutput.normalize(stream.getSecureRandom());
            final Provider cipherProvider = stream.getProvider();
            final Provider macProvider = stream.getProvider();
            // The encryption key and the MAC key both come from secretKey through this parser.
            final TaggedObjectParser taggedObjectParser = new TaggedObjectParser(secretKey);
            final byte[] encryptPayload = CipherOutput.encryptPayload(taggedObjectParser.getEncryptionKey(), normalize, plaintext, cipherProvider);
            final byte[] finalizeAad = CipherOutput.finalizeAad(aad);
            // The MAC input is aad, IV, ciphertext, then finalizeAad. The fixed 16 assumes
            // normalize returns 16 bytes; any other size breaks the buffer fill.
            final byte[] macInput = ByteBuffer.allocate(aad.length + 16 + encryptPayload.length + finalizeAad.length).put(aad).put(normalize).put(encryptPayload).put(finalizeAad).array();
            // The computed tag is cut to the parser's tag length.
            final byte[] tag = Arrays.copyOf(Tagger.computeTag(taggedObjectParser.getMacKey(), macInput, macProvider), taggedObjectParser.getTagLength());
            iv = normalize;
            cipherOutput = new CipherOutput(encryptPayload, tag);
        }
        else {
            if (!parameters.getMode().equals(KeyMode.AEAD_128) && !parameters.getMode().equals(KeyMode.AEAD_192) && !parameters.getMode().equals(KeyMode.AEAD_256)) {
                if (!parameters.getMode().equals(KeyMode.DERIVED_256) && !parameters.getMode().equals(KeyMode.DERIVED_512)) {
                    throw new UnsupportedModeException(CipherOutput.describeMode(parameters.getMode(), ContentCryption.ALL_MODES));
                }
                final byte[] normalize2 = CipherOutput.normalize(stream.getSecureRandom());
                final Provider provider = stream.getProvider();
                stream.getProvider();
                byte[] epu;
                if (parameters.getParameter("epu") instanceof String) {
                    epu = new BitString((String)parameters.getParameter("epu")).decode();
                }
                else {
                    epu = null;
                }
                byte[] epv;
                if (parameters.getParameter("epv") instanceof String) {
                    epv = new BitString((String)parameters.getParameter("epv")).decode();
                }
                else {
                    epv = null;
                }
                CipherOutput.encryptPayload(EndWriter.deriveEncryptionKey(secretKey, parameters.getMode(), epu, epv), normalize2, plaintext, provider);
                EndWriter.deriveMacKey(secretKey, parameters.getMode(), epu, epv);
                new StringBuilder().append(parameters.getAlgorithm().toString()).append(".");
                throw null;
            }
            // AEAD modes take a fresh IV, and the tag comes from the cipher result.
            iv = TaggedObjectParser.generateIv(stream.getSecureRandom());
            cipherOutput = TaggedObjectParser.encrypt(secretKey, iv, plaintext, aad, stream.getProvider());
        }
        return new EncryptedParts(parameters, null, BitString.encode(iv), BitString.encode(cipherOutput.getFirst()), BitString.encode(cipherOutput.getSecond()));
    }

    private static void checkKeyLength(final SecretKey secretKey, final KeyMode mode) throws InvalidKeyLengthException {
        final int bits = mode.keyBitLength();
        final byte[] encoded = secretKey.getEncoded();
        // Converts bytes to bits: a 32-byte key gives 32 << 3 = 256. A null encoding counts as 0
        // bits.
        final int n = (encoded == null) ? 0 : (encoded.length << 3);
        if (bits != n) {
            throw new InvalidKeyLengthException(new StringBuilder().append("The Content Encryption Key (CEK) length for ").append(mode).append(" must be ").append(mode.keyBitLength()).append(" bits").toString());
        }
    }

    public static byte[] decrypt(final EncryptionParameters encryptionParameters, final BitString ivPart, final BitString cipherTextPart, final BitString tagPart, final SecretKey secretKey, final ProtectedOutputStream protectedOutputStream) throws UnsupportedModeException {
        // Same key check as encrypt, so a mismatched key is rejected before any part is decoded.
        checkKeyLength(secretKey, encryptionParameters.getMode());
        final byte[] aad = CipherOutput.aad(encryptionParameters);
        byte[] plaintext;
        // Mode dispatch mirrors encrypt, and each BitString part is decoded before use.
        if (encryptionParameters.getMode().equals(KeyMode.COMPOSITE_256) || encryptionParameters.getMode().equals(KeyMode.COMPOSITE_384) || encryptionParameters.getMode().equals(KeyMode.COMPOSITE_512)) {
            plaintext = CipherOutput.encodePrimitive(secretKey, ivPart.decode(), cipherTextPart.decode(), aad, tagPart.decode(), protectedOutputStream.getProvider(), protectedOutputStream.getProvider());
        }
        else if (encryptionParameters.getMode().equals(KeyMode.AEAD_128) || encryptionParameters.getMode().equals(KeyMode.AEAD_192) || encryptionParameters.getMode().equals(KeyMode.AEAD_256)) {
            plaintext = TaggedObjectParser.decrypt(secretKey, ivPart.decode(), cipherTextPart.decode(), aad, tagPart.decode(), protectedOutputStream.getProvider());
        }
        else {
            if (!encryptionParameters.getMode().equals(KeyMode.DERIVED_256) && !encryptionParameters.getMode().equals(KeyMode.DERIVED_512)) {
                throw new UnsupportedModeException(CipherOutput.describeMode(encryptionParameters.getMode(), ContentCryption.ALL_MODES));
            }
            plaintext = CipherOutput.encodeWithMode(encryptionParameters, secretKey, null, ivPart, cipherTextPart, tagPart, protectedOutputStream.getProvider(), protectedOutputStream.getProvider());
        }
        // Payload decoding runs only after the mode-specific decryption returns.
        return HeaderWriter.decodePayload(encryptionParameters, plaintext);
    }

    static {
        // The order of these adds is the iteration order of ALL_MODES.
        final Set<KeyMode> allModes = new LinkedHashSet<KeyMode>();
        final KeyMode composite256 = KeyMode.COMPOSITE_256;
        allModes.add(composite256);
        final KeyMode composite384 = KeyMode.COMPOSITE_384;
        allModes.add(composite384);
        final KeyMode composite512 = KeyMode.COMPOSITE_512;
        allModes.add(composite512);
        final KeyMode aead128 = KeyMode.AEAD_128;
        allModes.add(aead128);
        final KeyMode aead192 = KeyMode.AEAD_192;
        allModes.add(aead192);
        final KeyMode aead256 = KeyMode.AEAD_256;
        allModes.add(aead256);
        final KeyMode derived256 = KeyMode.DERIVED_256;
        allModes.add(derived256);
        final KeyMode derived512 = KeyMode.DERIVED_512;
        allModes.add(derived512);
        ALL_MODES = Collections.unmodifiableSet(allModes);
        // Both the map and each set are wrapped unmodifiable, so callers cannot change the groups.
        final HashMap<Integer, Set<KeyMode>> groups = new HashMap<Integer, Set<KeyMode>>();
        final Set<KeyMode> bits128 = new HashSet<KeyMode>();
        final Set<KeyMode> bits192 = new HashSet<KeyMode>();
        final Set<KeyMode> bits256 = new HashSet<KeyMode>();
        final Set<KeyMode> bits384 = new HashSet<KeyMode>();
        final Set<KeyMode> bits512 = new HashSet<KeyMode>();
        bits128.add(aead128);
        bits192.add(aead192);
        bits256.add(aead256);
        bits256.add(composite256);
        bits256.add(derived256);
        bits384.add(composite384);
        bits512.add(composite512);
        bits512.add(derived512);
        groups.put(128, Collections.unmodifiableSet(bits128));
        groups.put(192, Collections.unmodifiableSet(bits192));
        groups.put(256, Collections.unmodifiableSet(bits256));
        groups.put(384, Collections.unmodifiableSet(bits384));
        groups.put(512, Collections.unmodifiableSet(bits512));
        MODE_GROUPS = Collections.unmodifiableMap(groups);
    }
}
