/*
 * Builds a signed DER structure by hand for an RSA key pair. generateSignature trims the modulus.
 * buildTbs then wraps a version INTEGER, the optional extraBytes, the encoded public key and an
 * empty [0] element in a SEQUENCE. That block is signed with the algorithm picked from the
 * AlgorithmIdentifier OID, and the output is a SEQUENCE of the block, fixed algorithm bytes and a
 * BIT STRING holding the signature. The static helpers only concatenate arrays and prefix DER tags
 * and lengths.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.InternalException;
import com.safelogic.cryptocomply.asn1.x509.AlgorithmIdentifier;

import java.security.KeyPair;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public final class RsaSignatureBuilder {
    private KeyPair keyPair;
    private byte[] extraBytes;
    private AlgorithmIdentifier algorithmId;
    /**
     * Becomes the body of the algorithm SEQUENCE inside the public key encoding.
     */
    private static byte[] RSA_OID_PARAMS = new byte[] {6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 1, 5, 0};
    /**
     * Appended whole after the signed block; selectAlgorithmBytes picks one of these tables by
     * signature name.
     */
    private static byte[] SHA1_ALGORITHM = new byte[] {48, 13, 6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 5, 5, 0};
    private static byte[] SHA256_ALGORITHM = new byte[] {48, 13, 6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 11, 5, 0};
    private static byte[] SHA384_ALGORITHM = new byte[] {48, 13, 6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 12, 5, 0};
    private static byte[] SHA512_ALGORITHM = new byte[] {48, 13, 6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 13, 5, 0};

    private static byte SEQUENCE_TAG = 0x30;

    public RsaSignatureBuilder(AlgorithmIdentifier algorithmId, byte[] extraBytes, KeyPair keyPair) {
        this.algorithmId = algorithmId;
        this.extraBytes = extraBytes;
        this.keyPair = keyPair;
    }

    /**
     * Each branch calls getSignatureAlgorithmName again. An unmapped OID throws there, and a
     * mapped name with no table here throws below.
     */
    private byte[] selectAlgorithmBytes() throws Exception {
        if (getSignatureAlgorithmName().equalsIgnoreCase("SHA1withRSA"))
        {
            return SHA1_ALGORITHM;
        } else  if (getSignatureAlgorithmName().equalsIgnoreCase("SHA256withRSA"))
        {
            return SHA256_ALGORITHM;
        } else  if (getSignatureAlgorithmName().equalsIgnoreCase("SHA384withRSA"))
        {
            return SHA384_ALGORITHM;
        } else  if (getSignatureAlgorithmName().equalsIgnoreCase("SHA512withRSA"))
        {
            return SHA512_ALGORITHM;
        } else {
            throw new Exception("unsupported algorithm");
        }
    }
    /**
     * Writes the DER length after the given tag bytes. Below 0x80 it uses one byte, below 0x100 it
     * uses 0x81 plus one byte, and below 0x8000 it uses 0x82 plus two bytes, so 300 gives 0x82
     * 0x01 0x2C. Lengths of 0x8000 or more are rejected.
     */
    private static byte[] tagWithLength(int length, byte[] tag) throws Exception {
        if (length >= 0x8000) {
            throw new Exception("invalid length");
        }

        if (length < 0x80) {
            return appendBytes(tag, (byte)length);
        }

        if (length < 0x100) {
            return appendBytes(tag, (byte)0x81, (byte)length);
        }

        if (length < 0x8000) {
            return appendBytes(tag, (byte)0x82, (byte)(length >> 8), (byte)length);
        }

        return null;
    }

    /**
     * Used to put the 0x00 unused-bits byte in front of BIT STRING contents.
     */
    private static byte[] prependByte(Byte firstByte, byte[] otherBytes)
    {
        byte[] copy = new byte[otherBytes.length + 1];

        copy[0] = (byte)(firstByte);

        System.arraycopy(otherBytes, 0, copy, 1, otherBytes.length);

        return copy;
    }


    /**
     * The result is the prefix, then the BIT STRING tag 0x03, its length and the bytes; the prefix
     * is not counted in that length.
     */
    private static byte[] bitStringWithPrefix(byte[] bytes, byte[] prefix) throws Exception {
        byte[] withTag = appendBytes(prefix, (byte)0x03);

        return concat(tagWithLength(bytes.length, withTag), bytes);
    }

    /**
     * Writes a one-byte tag, the DER length, then the bytes.
     */
    private static byte[] encodeTlv(byte[] bytes, byte b) throws Exception {
        byte[] tag = new byte[] { b };
        return concat(tagWithLength(bytes.length, tag), bytes);
    }

    private static byte[] appendBytes(byte[] bytes, byte ...additionalBytes) {
        return concat(bytes, additionalBytes);
    }

    private static byte[] concat(byte[] bytes1, byte[] bytes2) {
        byte[] combineBytes = new byte[bytes1.length + bytes2.length];
        System.arraycopy(bytes1, 0, combineBytes, 0, bytes1.length);
        System.arraycopy(bytes2, 0, combineBytes, bytes1.length, bytes2.length);
        return combineBytes;

    }

    /**
     * Produces SEQUENCE { SEQUENCE { RSA_OID_PARAMS }, BIT STRING { 0x00, SEQUENCE { INTEGER key,
     * INTEGER points } } }. The caller passes the modulus as key and the public exponent as
     * points.
     */
    private byte[] encodeIntegers(byte[] key, byte[] points) throws Exception {
        byte[] oidTag = encodeTlv(RSA_OID_PARAMS, SEQUENCE_TAG);

        // The trailing 0x02 is the tag of the second INTEGER; the next line appends its length and
        // the exponent bytes.
        byte[] pubPair = appendBytes(concat(tagWithLength(key.length, new byte[] {0x02}), key), (byte) 0x02);
        pubPair = encodeTlv(concat(tagWithLength(points.length, pubPair), points), SEQUENCE_TAG);
        pubPair = encodeTlv(bitStringWithPrefix(prependByte((byte)0x00, pubPair), oidTag), SEQUENCE_TAG);

        return pubPair;
    }



    private String getSignatureAlgorithmName() throws InternalException {
        // The map is rebuilt on every call and is looked up by the dotted OID string of
        // algorithmId.
        Map<String, String> algorithms = new HashMap<>();
            algorithms.put("1.2.840.113549.1.1.13", "SHA512withRSA");
            algorithms.put("1.2.840.113549.1.1.10", "SHA1withRSA");
            algorithms.put("1.2.840.113549.1.1.11", "SHA256withRSA");

        // An OID missing from the map ends the build with InternalException.
        if (algorithms.get(algorithmId.getAlgorithm().getId()) == null) {
            throw new InternalException("unsupported algorithm");
        }
        return algorithms.get(algorithmId.getAlgorithm().getId());
    }

    private byte[] buildTbs(byte[] modulus, byte[] publicExponent) throws Exception {
        byte[] tag = new byte[] {SEQUENCE_TAG};
        // DER INTEGER 0: tag 0x02, length 1, value 0.
        byte[] version = new byte[]{0x02, 0x01, 0x00};
        byte[] tbsCertReq = concat(null != extraBytes ? concat(version, extraBytes) : version, encodeIntegers(modulus, publicExponent));
        // Adds a context tag 0xA0 with zero length after the key, so the [0] element is always
        // empty.
        tbsCertReq = appendBytes(tbsCertReq, (byte) 0xA0, (byte) 0x00);
        tbsCertReq = encodeTlv(tbsCertReq, tag[0]);
        return tbsCertReq;
    }
    public byte[] generateSignature() throws Exception {
        byte[] tag = new byte[] {SEQUENCE_TAG};
        // A key pair whose public key is not RSA fails here with ClassCastException.
        RSAPublicKey rsaPubKey = ((RSAPublicKey) keyPair.getPublic());
        byte[] modulus = rsaPubKey.getModulus().toByteArray();
        // For exponent 65537 this yields {0x01, 0x00, 0x01}.
        byte[] exponent = rsaPubKey.getPublicExponent().toByteArray();

        // toByteArray adds a zero sign byte when the top bit is set, so a 2048-bit modulus gives
        // 257 bytes, and that byte is kept so the DER INTEGER stays positive. Only a redundant
        // leading zero is removed here. The exponent keeps its bytes as returned.
        if (modulus.length > 1 && modulus[0] == 0 && modulus[1] >= 0) {
            byte[] cleanedModulus = new byte[modulus.length-1];
            for (int i = 1; i < modulus.length; i++) {
                cleanedModulus[i - 1] = modulus[i];
            }
            modulus = cleanedModulus;
        }
        byte[] tbs = buildTbs(modulus, exponent);

        // The same algorithm name drives both this signer and the identifier bytes chosen by
        // selectAlgorithmBytes.
        Signature signatureGenerator = Signature.getInstance(getSignatureAlgorithmName(),
            CryptoProvider.providerName);
        signatureGenerator.initSign(keyPair.getPrivate(), CryptoProvider.getInstance().getRandom());
        signatureGenerator.update(tbs);
        byte[] signature = signatureGenerator.sign();

        byte[] signedCertReq = concat(tbs, selectAlgorithmBytes());
        // The signature gets the 0x00 unused-bits byte and a BIT STRING header after the algorithm
        // bytes, and the whole result is wrapped in one outer SEQUENCE.
        signedCertReq = encodeTlv(bitStringWithPrefix(prependByte((byte)0x00, signature), signedCertReq), tag[0]);

        return signedCertReq;
    }

}
