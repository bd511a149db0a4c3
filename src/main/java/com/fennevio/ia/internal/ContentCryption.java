/*
 * Performs JWE content encryption and decryption directly with a given content key, picking one of
 * three paths by the header's encryption method: AES-CBC with HMAC, AES-GCM, or the deprecated CBC
 * modes whose keys come from a legacy concat KDF. encrypt checks the key length, compresses as the
 * header says, computes the AAD, then produces IV, ciphertext and tag. decrypt runs the same check
 * and AAD step, decrypts, and decompresses last. ALL_MODES lists the supported methods and
 * MODE_GROUPS indexes them by content key bit length; both are built once in the static
 * initializer.
 */
package com.fennevio.ia.internal;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWECryptoParts;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.KeyLengthException;
import com.nimbusds.jose.crypto.impl.AAD;
import com.nimbusds.jose.crypto.impl.AESCBC;
import com.nimbusds.jose.crypto.impl.AESGCM;
import com.nimbusds.jose.crypto.impl.AlgorithmSupportMessage;
import com.nimbusds.jose.crypto.impl.AuthenticatedCipherText;
import com.nimbusds.jose.crypto.impl.CompositeKey;
import com.nimbusds.jose.crypto.impl.DeflateHelper;
import com.nimbusds.jose.crypto.impl.HMAC;
import com.nimbusds.jose.crypto.impl.LegacyConcatKDF;
import com.nimbusds.jose.jca.JWEJCAContext;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jose.util.Container;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;

/* Encrypts and decrypts content with a content encryption key according to the key mode (Nimbus' JWE
   encryption methods, compression, AAD, AES-CBC/HMAC and AES-GCM). */
final class ContentCryption
{
    /**
     * The eight supported methods in insertion order, which is the order they appear in
     * unsupported-method error messages; unmodifiable.
     */
    public static final Set<EncryptionMethod> ALL_MODES;
    /**
     * Maps a content key length in bits (128, 192, 256, 384, 512) to the methods that take a key
     * of that length; the map and each set are unmodifiable.
     */
    public static final Map<Integer, Set<EncryptionMethod>> MODE_GROUPS;

    /**
     * Returns the IV, ciphertext and tag as Base64URL parts with no encrypted key part, since the
     * caller supplies the content key itself.
     */
    public static JWECryptoParts encrypt(final JWEHeader parameters, final byte[] content, final SecretKey secretKey, final JWEJCAContext stream) throws JOSEException {
        // Runs before anything else, so a wrong-sized key fails with KeyLengthException before
        // compression or any cipher work.
        checkKeyLength(secretKey, parameters.getEncryptionMethod());
        // Compression happens before encryption, so decrypt has to decompress after decrypting.
        final byte[] plaintext = DeflateHelper.applyCompression(parameters, content);
        // The AAD is derived from the header, so any change to the header after this point makes
        // the tag fail to verify.
        final byte[] aad = AAD.compute(parameters);
        byte[] iv;
        AuthenticatedCipherText cipherOutput;
        // The three RFC 7518 composite modes: the key is half MAC key and half AES key, and the
        // tag is computed explicitly below.
        if (parameters.getEncryptionMethod().equals(EncryptionMethod.A128CBC_HS256) || parameters.getEncryptionMethod().equals(EncryptionMethod.A192CBC_HS384) || parameters.getEncryptionMethod().equals(EncryptionMethod.A256CBC_HS512)) {
            // The CBC IV is 16 random bytes from the context's SecureRandom, which is why 16 is
            // used when sizing the MAC input below.
            final byte[] normalize = AESCBC.generateIV(stream.getSecureRandom());
            final Provider cipherProvider = stream.getContentEncryptionProvider();
            final Provider macProvider = stream.getMACProvider();
            // CompositeKey splits the key; for A128CBC_HS256 a 32-byte key gives a 16-byte MAC key
            // and a 16-byte AES key.
            final CompositeKey taggedObjectParser = new CompositeKey(secretKey);
            final byte[] encryptPayload = AESCBC.encrypt(taggedObjectParser.getAESKey(), normalize, plaintext, cipherProvider);
            // AL, the AAD length in bits as 8 big-endian bytes, which is appended last to the MAC
            // input.
            final byte[] finalizeAad = AAD.computeLength(aad);
            // MAC input is AAD, IV, ciphertext and AL in that order; for example, 100 AAD bytes
            // and 48 ciphertext bytes give 100+16+48+8 = 172 bytes.
            final byte[] macInput = ByteBuffer.allocate(aad.length + 16 + encryptPayload.length + finalizeAad.length).put(aad).put(normalize).put(encryptPayload).put(finalizeAad).array();
            // The HMAC output is cut to the truncated length; for HS256, 32 bytes become a 16-byte
            // tag.
            final byte[] tag = Arrays.copyOf(HMAC.compute(taggedObjectParser.getMACKey(), macInput, macProvider), taggedObjectParser.getTruncatedMACByteLength());
            iv = normalize;
            cipherOutput = new AuthenticatedCipherText(encryptPayload, tag);
        }
        else {
            // Neither composite nor GCM: only the two deprecated methods go on, and anything else
            // throws with the full ALL_MODES list.
            if (!parameters.getEncryptionMethod().equals(EncryptionMethod.A128GCM) && !parameters.getEncryptionMethod().equals(EncryptionMethod.A192GCM) && !parameters.getEncryptionMethod().equals(EncryptionMethod.A256GCM)) {
                if (!parameters.getEncryptionMethod().equals(EncryptionMethod.A128CBC_HS256_DEPRECATED) && !parameters.getEncryptionMethod().equals(EncryptionMethod.A256CBC_HS512_DEPRECATED)) {
                    throw new JOSEException(AlgorithmSupportMessage.unsupportedEncryptionMethod(parameters.getEncryptionMethod(), ContentCryption.ALL_MODES));
                }
                final byte[] normalize2 = AESCBC.generateIV(stream.getSecureRandom());
                final Provider provider = stream.getContentEncryptionProvider();
                final Provider macProvider = stream.getMACProvider();
                byte[] epu;
                // Optional epu and epv header values are Base64URL strings that feed the KDF; a
                // missing or non-string value is passed as null.
                if (parameters.getCustomParam("epu") instanceof String) {
                    epu = new Base64URL((String)parameters.getCustomParam("epu")).decode();
                }
                else {
                    epu = null;
                }
                byte[] epv;
                if (parameters.getCustomParam("epv") instanceof String) {
                    epv = new Base64URL((String)parameters.getCustomParam("epv")).decode();
                }
                else {
                    epv = null;
                }
                // The encryption key and the integrity key are both derived from the given key,
                // the method and epu/epv; the given key is not used directly.
                final byte[] derivedCipherText = AESCBC.encrypt(LegacyConcatKDF.generateCEK(secretKey, parameters.getEncryptionMethod(), epu, epv), normalize2, plaintext, provider);
                final SecretKey cik = LegacyConcatKDF.generateCIK(secretKey, parameters.getEncryptionMethod(), epu, epv);
                // The MAC covers the compact form of header, empty encrypted key, IV and
                // ciphertext joined by dots, hence the two dots in a row; the AAD computed earlier
                // plays no part here.
                final String derivedMacInput = new StringBuilder().append(parameters.toBase64URL().toString()).append(".").append(".").append(Base64URL.encode(normalize2).toString()).append(".").append(Base64URL.encode(derivedCipherText).toString()).toString();
                // The full HMAC output is the tag, with no truncation, unlike the composite modes.
                final byte[] derivedTag = HMAC.compute(cik, derivedMacInput.getBytes(StandardCharsets.UTF_8), macProvider);
                // Returns early, so the deprecated path does not reach the shared return at the
                // end.
                return new JWECryptoParts(parameters, null, Base64URL.encode(normalize2), Base64URL.encode(derivedCipherText), Base64URL.encode(derivedTag));
            }
            // The IV travels in a Container so AESGCM.encrypt can set it; reading it back after
            // the call keeps the returned IV equal to whatever the container holds after
            // encryption.
            final Container<byte[]> ivContainer = new Container<byte[]>(AESGCM.generateIV(stream.getSecureRandom()));
            cipherOutput = AESGCM.encrypt(secretKey, ivContainer, plaintext, aad, stream.getContentEncryptionProvider());
            iv = ivContainer.get();
        }
        // Shared result for the composite and GCM paths, each of which has set iv and
        // cipherOutput.
        return new JWECryptoParts(parameters, null, Base64URL.encode(iv), Base64URL.encode(cipherOutput.getCipherText()), Base64URL.encode(cipherOutput.getAuthenticationTag()));
    }

    /**
     * Compares the key's size with the method's required content key bits; for example, a 32-byte
     * key is 32 << 3 = 256 bits and passes for A256GCM but fails for A128GCM (128).
     */
    private static void checkKeyLength(final SecretKey secretKey, final EncryptionMethod mode) throws KeyLengthException {
        final int bits = mode.cekBitLength();
        final byte[] encoded = secretKey.getEncoded();
        // A key with no encoded form counts as 0 bits and so fails the check.
        final int n = (encoded == null) ? 0 : (encoded.length << 3);
        if (bits != n) {
            throw new KeyLengthException(new StringBuilder().append("The Content Encryption Key (CEK) length for ").append(mode).append(" must be ").append(mode.cekBitLength()).append(" bits").toString());
        }
    }

    /**
     * Takes the IV, ciphertext and tag as Base64URL parts, which are decoded only after the key
     * length check passes.
     */
    public static byte[] decrypt(final JWEHeader encryptionParameters, final Base64URL ivPart, final Base64URL cipherTextPart, final Base64URL tagPart, final SecretKey secretKey, final JWEJCAContext protectedOutputStream) throws JOSEException {
        checkKeyLength(secretKey, encryptionParameters.getEncryptionMethod());
        final byte[] aad = AAD.compute(encryptionParameters);
        byte[] plaintext;
        // Mode dispatch mirrors encrypt, and each Base64URL part is decoded before use.
        if (encryptionParameters.getEncryptionMethod().equals(EncryptionMethod.A128CBC_HS256) || encryptionParameters.getEncryptionMethod().equals(EncryptionMethod.A192CBC_HS384) || encryptionParameters.getEncryptionMethod().equals(EncryptionMethod.A256CBC_HS512)) {
            // decryptAuthenticated takes the whole composite key and verifies the tag with the AAD
            // before returning plaintext.
            plaintext = AESCBC.decryptAuthenticated(secretKey, ivPart.decode(), cipherTextPart.decode(), aad, tagPart.decode(), protectedOutputStream.getContentEncryptionProvider(), protectedOutputStream.getMACProvider());
        }
        else if (encryptionParameters.getEncryptionMethod().equals(EncryptionMethod.A128GCM) || encryptionParameters.getEncryptionMethod().equals(EncryptionMethod.A192GCM) || encryptionParameters.getEncryptionMethod().equals(EncryptionMethod.A256GCM)) {
            plaintext = AESGCM.decrypt(secretKey, ivPart.decode(), cipherTextPart.decode(), aad, tagPart.decode(), protectedOutputStream.getContentEncryptionProvider());
        }
        else {
            if (!encryptionParameters.getEncryptionMethod().equals(EncryptionMethod.A128CBC_HS256_DEPRECATED) && !encryptionParameters.getEncryptionMethod().equals(EncryptionMethod.A256CBC_HS512_DEPRECATED)) {
                throw new JOSEException(AlgorithmSupportMessage.unsupportedEncryptionMethod(encryptionParameters.getEncryptionMethod(), ContentCryption.ALL_MODES));
            }
            // The deprecated path takes the header and the still-encoded parts, with a null
            // encrypted key, and derives its own keys from them.
            plaintext = AESCBC.decryptWithConcatKDF(encryptionParameters, secretKey, null, ivPart, cipherTextPart, tagPart, protectedOutputStream.getContentEncryptionProvider(), protectedOutputStream.getMACProvider());
        }
        // Decompression is the last step, reversing the compression that encrypt applied first.
        return DeflateHelper.applyDecompression(encryptionParameters, plaintext);
    }

    static {
        // A LinkedHashSet keeps the order in which the methods are added below.
        final Set<EncryptionMethod> allModes = new LinkedHashSet<EncryptionMethod>();
        final EncryptionMethod composite256 = EncryptionMethod.A128CBC_HS256;
        allModes.add(composite256);
        final EncryptionMethod composite384 = EncryptionMethod.A192CBC_HS384;
        allModes.add(composite384);
        final EncryptionMethod composite512 = EncryptionMethod.A256CBC_HS512;
        allModes.add(composite512);
        final EncryptionMethod aead128 = EncryptionMethod.A128GCM;
        allModes.add(aead128);
        final EncryptionMethod aead192 = EncryptionMethod.A192GCM;
        allModes.add(aead192);
        final EncryptionMethod aead256 = EncryptionMethod.A256GCM;
        allModes.add(aead256);
        final EncryptionMethod derived256 = EncryptionMethod.A128CBC_HS256_DEPRECATED;
        allModes.add(derived256);
        final EncryptionMethod derived512 = EncryptionMethod.A256CBC_HS512_DEPRECATED;
        allModes.add(derived512);
        ALL_MODES = Collections.unmodifiableSet(allModes);
        // Groups by content key bit length; the deprecated 256 and 512 modes share groups with the
        // composite modes of the same key size.
        final HashMap<Integer, Set<EncryptionMethod>> groups = new HashMap<Integer, Set<EncryptionMethod>>();
        final Set<EncryptionMethod> bits128 = new HashSet<EncryptionMethod>();
        final Set<EncryptionMethod> bits192 = new HashSet<EncryptionMethod>();
        final Set<EncryptionMethod> bits256 = new HashSet<EncryptionMethod>();
        final Set<EncryptionMethod> bits384 = new HashSet<EncryptionMethod>();
        final Set<EncryptionMethod> bits512 = new HashSet<EncryptionMethod>();
        bits128.add(aead128);
        bits192.add(aead192);
        bits256.add(aead256);
        // A 256-bit key serves three methods: A256GCM, A128CBC_HS256 and the deprecated 128/256
        // CBC mode.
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
