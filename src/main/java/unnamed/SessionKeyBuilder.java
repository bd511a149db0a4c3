/*
 * Builds and opens a keyed-digest-protected, encrypted envelope that carries a payload for an RSA
 * public key, and generates fresh key material for it. wrapKey checks the RSA key, encodes a
 * header (version, id, seed, timestamp, algorithm id), has KeyWrapper encrypt the keys and the
 * content, and appends a keyed digest over the encoded header and content under tag 0. create
 * parses a tag-1 response; when its status is 0 it checks the digest, the algorithm and the
 * content OID, then decrypts the body with a derived key. Both entry points cast param to
 * KeyMaterial, which newSeedParams produces. The static counters stateA and stateB are read and
 * rewritten by every method, and their parity decides whether a call returns or throws.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;

public final class SessionKeyBuilder {

    /**
     * Encrypts the key pair and the content for buildEnvelope; unwrapKey does not use it.
     */
    private KeyWrapper envelopeBuilder = new KeyWrapper();
    /**
     * Decrypts the body in unwrapKey with the derived key and a zero-filled IV.
     */
    private KeyFactory keyFactory = KeyFactory.getInstance();

    /**
     * Filled by initStringTable; decodeString reads a slice of it for every message and identifier
     * string.
     */
    private static char[] stringTable;
    /**
     * Mixed into every decoded char as index times this value, so a char's position changes its
     * decoding.
     */
    private static long xorKey;
    /**
     * Read by decodeLookup and newSeedParams to build the class and method names used through
     * reflection.
     */
    private static byte[] lookupBytes;
    private static int initValue;
    // Control-flow counters; their parity selects between the working path and a trap path.
    private static int stateA;
    private static int stateB;
    /**
     * Shared root identifier; algorithmId is built from it and unwrapKey requires a response's
     * algorithm to equal algorithmId.
     */
    private static final CurveId rootOid;
    private static final AlgorithmId algorithmId;
    /**
     * Written into every envelope header that buildEnvelope encodes.
     */
    private static final CurveId keyAlgorithm;
    private static final CurveId providerName;
    /**
     * A child of providerName; unwrapKey rejects any response whose content OID differs from it.
     */
    private static final CurveId providerKey;
    static {
        // Order matters: initLookup and initStringTable must run before decodeString is first
        // called at the providerName line, or the table and xorKey would not be set.
        initLookup();

        stateA = 0;
        stateB = 1;

        initStringTable();

        rootOid = Oids.ROOT_OID;
        algorithmId = new AlgorithmId(rootOid);
        keyAlgorithm = KeyOids.KEY_ALGORITHM;
        providerName = new CurveId(decodeString(598, '\0', 17).intern());
        providerKey = providerName.child(decodeString(615, '\0', 7).intern());

        int current = stateA;
        // (a & b) + (a | b) equals a + b, so starting from stateA = 0 this gives 0 + 0x65 = 101
        // and stateB = 101.
        int next = (current & 0x65) + (current | 0x65);
        stateB = next % 128;
    }

    private SessionKeyBuilder() {
    }

    private Response4 unwrapKey(byte[] key, Resource2 param) throws CryptoException {
        // Continues only when stateA + 19 is odd, that is, when stateA is even; for example stateA
        // = 4 gives 23.
        int counter = stateA + 19;
        stateB = counter % 128;
        if (counter % 2 == 0) {
            throw new NullPointerException();
        }
        // Both arguments are checked before any parsing, so a null fails fast with
        // IllegalArgumentException.
        if (param == null) {
            throw new IllegalArgumentException(decodeString(215, '\u81a2', 26).intern());
        }
        if (key == null) {
            throw new IllegalArgumentException(decodeString(241, '\u092a', 32).intern());
        }

        // The reader is closed on every exit: by the outer catch on failure and by the two tail
        // blocks on success.
        Asn1Reader asn1Reader = new Asn1Reader(key);
        Response4 response;
        int status;
        try {
            try {
                // A param that is not KeyMaterial raises ClassCastException, which the outer catch
                // also handles by closing the reader and rethrowing.
                KeyMaterial resource = (KeyMaterial) param;
                TaggedObject session = (TaggedObject) asn1Reader.readObject();
                if (session == null) {
                    throw new CryptoException(decodeString(273, '\u19da', 20).intern());
                }

                // Responses must carry tag 1; buildEnvelope writes tag 0, so the two message kinds
                // are told apart by tag.
                if (session.getTagNo() != 1) {
                    throw new CryptoException(decodeString(293, '\u8ed0', 22).intern() + session.getTagNo());
                }

                // The outer sequence holds the header at index 0, the tagged body at index 1 and
                // the tagged digest at the index chosen by getTargetPart.
                Sequence outer = getHeaderOf(session);
                Sequence header = (Sequence) getRootPart(outer);
                IntegerValue version = (IntegerValue) getRootPart(header);
                if (version.getValue().intValue() != resource.getVersion()) {
                    throw new CryptoException(decodeString(315, '\0', 30).intern() + version);
                }

                // The id must be exactly 4 bytes, the same size newSeedParams generates.
                byte[] id = ((DerOctets) getBodyPart(header)).getOctets();
                if (id.length != 4) {
                    throw new CryptoException(decodeString(345, '\uadcc', 32).intern() + id.length);
                }

                IntegerValue statusValue = (IntegerValue) getTargetPart(header);
                status = statusValue.getValue().intValue();
                // A nonzero status ends processing early: no digest check or decryption, and the
                // response carries null label and key bytes.
                if (status != 0) {
                    response = new UnwrapResponse(fromCode(statusValue.getValue().intValue()), null, null);
                } else {
                    TaggedPart bodyTag = (TaggedPart) getBodyPart(outer);
                    Sequence body = (Sequence) getHeaderPart(bodyTag);
                    KeyBlock macBlock = (DerOctets) getHeaderPart((TaggedPart) getTargetPart(outer));
                    byte[] macKey = resource.getMacKey();
                    // Type 2 through deriveKey (prefix byte 2) keys the response digest, while
                    // buildEnvelope uses type 1, so request and response digests use different
                    // derived keys.
                    byte[] derivedMacKey = deriveKey(resource.getSeed(), resource.getId(), (byte) 2, macKey);
                    ArrayWiper.wipe(macKey);
                    // The digest covers the DER of the header and of the tagged body, in that
                    // order, so changing either part or their order fails the match.
                    if (!ArrayFill.matches(concatBytes(derivedMacKey, header, bodyTag), macBlock.getOctets())) {
                        throw new CryptoException(decodeString(377, '\0', 13).intern());
                    }

                    OctetString label = (OctetString) getRootPart(body);
                    EnvelopeParser content = EnvelopeParser.fromObject(getBodyPart(body));
                    Encoder2 algorithm = content.getAlgorithm();
                    // A null algorithm gets the same formatted message as a mismatching one,
                    // showing both the received and the expected identifier.
                    if (algorithm == null) {
                        throw new CryptoException(String.format(decodeString(390, '\ue8e5', 53).intern(), algorithm, algorithmId));
                    }

                    int current = stateB;
                    // (a ^ 9) + ((a & 9) << 1) equals a + 9, so stateA becomes (stateB + 9) % 128.
                    int next = (current ^ 9) + ((current & 9) << 1);
                    stateA = next % 128;
                    if (!algorithm.equals(algorithmId)) {
                        throw new CryptoException(String.format(decodeString(390, '\ue8e5', 53).intern(), algorithm, algorithmId));
                    }

                    if (!content.getContentOid().equals(providerKey)) {
                        throw new CryptoException(decodeString(443, '\0', 42).intern() + content.getContentOid());
                    }

                    KeyBlock encrypted = content.getEncryptedContent();
                    // The IV is a fresh 16-byte array left at its default zeros, not read from the
                    // message.
                    byte[] iv = new byte[16];
                    byte[] encryptionKey = resource.getEncryptionKey();
                    // The content key comes from deriveMac (prefix byte 1) with type 2, and the
                    // stored encryption key is zeroed right after.
                    byte[] derivedKey = deriveMac(resource.getSeed(), resource.getId(), (byte) 2, encryptionKey);
                    ArrayWiper.wipe(encryptionKey);
                    byte[] plain = this.keyFactory.decrypt(derivedKey, encrypted.getOctets(), iv);
                    Asn1Reader innerReader = new Asn1Reader(plain);
                    // The decrypted bytes must themselves parse as one DER object whose octets are
                    // the returned key bytes.
                    byte[] keyBytes = ((KeyBlock) innerReader.readObject()).getOctets();
                    innerReader.close();
                    response = new UnwrapResponse(fromCode(status), label.asString(), keyBytes);
                }
            } catch (IOException ex) {
                throw new CryptoException(decodeString(485, '\u0165', 24).intern(), ex);
            } catch (ProviderException ex) {
                throw new CryptoException(decodeString(509, '\0', 28).intern(), ex);
            } catch (InvalidKeyException ex) {
                throw new CryptoException(decodeString(537, '\0', 32).intern(), ex);
            } catch (NoSuchAlgorithmException ex) {
                throw new CryptoException(decodeString(569, '\0', 21).intern(), ex);
            }
        } catch (Throwable failure) {
            try {
                asn1Reader.close();
            } catch (IOException ignored) {
            }
            throw failure;
        }

        // Nonzero-status path; if closing fails the response is returned without the parity check
        // below.
        if (status != 0) {
            int current = stateB;
            int next = (current ^ 1) + ((current & 1) << 1);
            stateA = next % 128;
            try {
                asn1Reader.close();
            } catch (IOException ex) {
                return response;
            }
            if (next % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }
            return response;
        }

        int current = stateA;
        // ((a | b) << 1) - (a ^ b) equals a + b, so stateB becomes (stateA + 107) % 128; for
        // stateA = 30 that is 137 % 128 = 9.
        int next = ((current | 0x6b) << 1) - (current ^ 0x6b);
        stateB = next % 128;
        try {
            asn1Reader.close();
            int afterClose = stateB;
            stateA = ((afterClose & 0x1f) + (afterClose | 0x1f)) % 128;
        } catch (IOException ignored) {
        }
        // Returns only when stateB + 81 is even, that is, when stateB is odd.
        int last = stateB + 81;
        stateA = last % 128;
        if (last % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return response;
    }

    /**
     * Loads a class and a static factory through reflection, using names built by decodeLookup,
     * calls it with an algorithm name, then fills a 4-byte id and four 16-byte keys by invoking a
     * one-argument byte[] method on the returned object.
     */
    public static Resource2 newSeedParams() throws CryptoException {
        try {
            // Parameter type used to look up the byte[] method that fills each array.
            Class<?> sec = byte[].class;
            int counter = stateB + 33;
            stateA = counter % 128;
            Object random;
            try {
                String algorithm;
                // The algorithm name passed to the factory is chosen by the parity of stateB + 33.
                if (counter % 2 != 0) {
                    algorithm = decodeString(21297, '\0', 56).intern();
                } else {
                    algorithm = decodeString(590, '\0', 8).intern();
                }
                try {
                    Object[] args = new Object[]{algorithm};
                    byte[] table = lookupBytes;
                    Class<?> randomClass = Class.forName(decodeLookup((byte) (table[42] - 1), (byte) (table[13] + 1), (byte) table[11]));
                    byte nameStart = (byte) table[20];
                    random = randomClass.getMethod(decodeLookup(nameStart, (byte) nameStart, (byte) -table[9]), String.class).invoke(null, args);
                } catch (Throwable ex) {
                    // Reflection wraps exceptions thrown by the target in an
                    // InvocationTargetException; rethrowing the cause lets a
                    // NoSuchAlgorithmException reach the catch below.
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
            } catch (NoSuchAlgorithmException ex) {
                throw new CryptoException(decodeString(569, '\0', 21).intern());
            }

            // Sizes are fixed: the 4-byte id matches unwrapKey's length check, and each key array
            // is 16 bytes.
            byte[] id = new byte[4];
            byte[] firstKey = new byte[16];
            byte[] secondKey = new byte[16];
            byte[] thirdKey = new byte[16];
            byte[] fourthKey = new byte[16];
            byte[] table;
            byte methodArg;
            try {
                Object[] args = new Object[]{id};
                table = lookupBytes;
                Class<?> randomClass = Class.forName(decodeLookup((byte) (table[42] - 1), (byte) (table[13] + 1), (byte) table[11]));
                byte methodStart = (byte) -table[34];
                methodArg = (byte) 33;
                randomClass.getMethod(decodeLookup(methodStart, methodArg, (byte) table[20]), sec).invoke(random, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }

            try {
                Object[] args = new Object[]{firstKey};
                Class.forName(decodeLookup((byte) (table[42] - 1), (byte) (table[13] + 1), (byte) table[11]))
                        .getMethod(decodeLookup((byte) -table[34], methodArg, (byte) table[20]), sec).invoke(random, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }

            try {
                Object[] args = new Object[]{secondKey};
                Class.forName(decodeLookup((byte) (table[42] - 1), (byte) (table[13] + 1), (byte) table[11]))
                        .getMethod(decodeLookup((byte) -table[34], methodArg, (byte) table[20]), sec).invoke(random, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }

            try {
                Object[] args = new Object[]{thirdKey};
                Class.forName(decodeLookup((byte) (table[42] - 1), (byte) (table[13] + 1), (byte) table[11]))
                        .getMethod(decodeLookup((byte) -table[34], methodArg, (byte) table[20]), sec).invoke(random, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }

            try {
                Object[] args = new Object[]{fourthKey};
                Class.forName(decodeLookup((byte) (table[42] - 1), (byte) (table[13] + 1), (byte) table[11]))
                        .getMethod(decodeLookup((byte) -table[34], methodArg, (byte) table[20]), sec).invoke(random, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }

            // Version 1 with the generated id; the local key arrays are zeroed once passed to
            // setKeys.
            KeyMaterial material = new KeyMaterial(1, id);
            material.setKeys(firstKey, secondKey, thirdKey, fourthKey);
            ArrayWiper.wipe(firstKey);
            ArrayWiper.wipe(secondKey);
            ArrayWiper.wipe(thirdKey);
            ArrayWiper.wipe(fourthKey);
            int next = stateB + 25;
            stateA = next % 128;
            if (next % 2 != 0) {
                throw new NullPointerException();
            }
            return material;
        } catch (Throwable failure) {
            // Lets checked Throwables from the reflective calls leave without being declared.
            throw rethrow(failure);
        }
    }

    /**
     * A new instance serves each call; the envelope is returned only when stateB + 111 is even.
     */
    public static Envelope wrapKey(Resource2 param, PublicKey key, String label, byte[] data) throws CryptoException {
        Envelope envelope = new SessionKeyBuilder().buildEnvelope(key, label, data, param);
        int counter = stateB + 111;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            throw new NullPointerException();
        }
        return envelope;
    }

    /**
     * The unchecked cast means a wrong element type shows up as ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends Provider2> T getHeaderPart(TaggedPart tagged) {
        int counter = stateB + 106 - 1;
        stateA = counter % 128;
        Asn1Primitive value = tagged.getContent();
        int next = stateB + 27;
        stateA = next % 128;
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    private <T extends Provider2> T getTargetPart(Sequence seq) {
        int counter = stateA + 119;
        stateB = counter % 128;
        Provider2 element;
        if (counter % 2 != 0) {
            element = seq.element(2);
        } else {
            element = seq.element(3);
        }
        int current = stateB;
        int next = (current & 0x49) + (current | 0x49);
        stateA = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return (T) element;
    }

    /**
     * Maps status codes 0 and 10 to 14 to named constants; 20 and any other code give DEFAULT.
     */
    private Status2 fromCode(int code) {
        int counter = stateA + 67;
        stateB = counter % 128;
        if (counter % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        int current;
        int next;
        switch (code) {
            case 0:
                next = stateB + 58 - 1;
                stateA = next % 128;
                return Status2.CODE_0;
            case 10:
                next = stateB + 3;
                stateA = next % 128;
                return Status2.CODE_10;
            case 11:
                return Status2.CODE_11;
            case 12:
                next = stateA + 59;
                stateB = next % 128;
                return Status2.CODE_12;
            case 13:
                return Status2.CODE_13;
            case 14:
                current = stateA;
                next = ((current | 0x3f) << 1) - (current ^ 0x3f);
                stateB = next % 128;
                return Status2.CODE_14;
            case 20:
                current = stateA;
                next = ((current | 0x21) << 1) - (current ^ 0x21);
                stateB = next % 128;
                return Status2.DEFAULT;
            default:
                return Status2.DEFAULT;
        }
    }

    /**
     * On the even branch each char is stringTable[offset + i] ^ (i * xorKey) ^ key, cut to 16
     * bits; at i = 0 that is just stringTable[offset] ^ key.
     */
    private static String decodeString(int offset, char key, int length) {
        int counter = stateB + 57;
        stateA = counter % 128;
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int step = stateB + 105;
            stateA = step % 128;
            if (step % 2 != 0) {
                chars[index] = (char) (int) (stringTable[offset % index] / (index & xorKey) & key);
                index += 6;
                continue;
            }
            chars[index] = (char) (int) (stringTable[offset + index] ^ index * xorKey ^ key);
            index++;
        }
        return new String(chars);
    }

    /**
     * Sets xorKey and reads 622 chars from a byte buffer viewed as chars, two bytes per char in
     * ByteBuffer's default big-endian order.
     */
    static void initStringTable() {
        try {
            xorKey = -2143926007340069316L;
            char[] chars = new char[622];
            ByteBuffer bb = ByteBuffer.wrap("".getBytes("ISO-8859-1"));
            CharBuffer cb = bb.asCharBuffer();
            cb.get(chars, 0, chars.length);
            stringTable = chars;
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    /**
     * Encodes the value under the named encoding and turns an IOException into a CryptoException.
     */
    private byte[] readBytes(Encoder2 value) throws CryptoException {
        int counter = stateA + 107;
        stateB = counter % 128;

        byte[] encoded;
        try {
            encoded = value.getEncoded(decodeString(171, '\0', 3).intern());
        } catch (IOException ex) {
            throw new CryptoException(decodeString(174, '\u2526', 26).intern());
        }

        int current = stateB;
        int next = (current ^ 7) + ((current & 7) << 1);
        stateA = next % 128;
        return encoded;
    }

    /**
     * Encodes each part in argument order and digests the encodings in that order, so callers must
     * pass parts in the same order on both sides.
     */
    private byte[] concatBytes(byte[] key, Encoder2... parts) throws CryptoException {
        int counter = stateB + 111;
        int state = stateA = counter % 128;
        byte[][] encodedParts = new byte[parts.length][];
        int next = state + 99;
        stateB = next % 128;

        for (int index = 0; index < parts.length; index++) {
            int step = stateB + 97;
            stateA = step % 128;
            encodedParts[index] = this.readBytes(parts[index]);
        }

        byte[] digest = this.digestChunks(key, encodedParts);
        int current = stateB;
        int last = (current ^ 0x43) + ((current & 0x43) << 1);
        stateA = last % 128;
        return digest;
    }

    /**
     * Rejects a null or zero-length key with CryptoException; otherwise initializes the engine
     * with the key, feeds each chunk in full and returns an output of the engine's digest length.
     */
    private byte[] digestChunks(byte[] key, byte[]... chunks) throws CryptoException {
        int current = stateB;
        int counter = ((current | 0x3f) << 1) - (current ^ 0x3f);
        int state = counter % 128;
        stateA = state;
        if (key != null) {
            state += 113;
            stateB = state % 128;
            if (state % 2 == 0) {
                throw new NullPointerException();
            }

            if (key.length != 0) {
                CipherEngine engine = ByteCodec2.newCipher();
                engine.init(new ByteSource3(key));
                int count = chunks.length;
                int index = 0;
                while (index < count) {
                    int step = stateB + 66 - 1;
                    stateA = step % 128;
                    if (step % 2 != 0) {
                        byte[] chunk = chunks[index];
                        engine.update(chunk, 1, chunk.length);
                        index += 62;
                        continue;
                    }
                    byte[] chunk = chunks[index];
                    engine.update(chunk, 0, chunk.length);
                    index++;
                }

                byte[] result = new byte[engine.getDigestLength()];
                engine.doFinal(result, 0);
                int after = stateA;
                int last = (after ^ 0x3f) + ((after & 0x3f) << 1);
                stateB = last % 128;
                if (last % 2 == 0) {
                    throw new ArithmeticException("/ by zero");
                }
                return result;
            }
        }

        throw new CryptoException(decodeString(200, '\0', 15).intern());
    }

    private TaggedObject newTaggedObject(int tag, Provider2 value) throws IOException {
        // The true flag requests explicit tagging, so the value keeps its own tag inside the
        // tagged wrapper.
        TaggedObject tagged = new TaggedObject(true, tag, value);
        int counter = stateA + 40 - 1;
        stateB = counter % 128;
        if (counter % 2 == 0) {
            throw new NullPointerException();
        }
        return tagged;
    }

    /**
     * Validates the key and arguments, encodes the header, encrypts keys and content, appends a
     * keyed digest and returns the DER of the tagged result.
     */
    private Envelope buildEnvelope(PublicKey key, String label, byte[] data, Resource2 param)
            throws CryptoException {
        int current = stateB;
        int counter = (current ^ 0x5b) + ((current & 0x5b) << 1);
        int state = counter % 128;
        stateA = state;
        if (counter % 2 != 0) {
            throw new NullPointerException();
        }
        if (key == null) {
            throw new IllegalArgumentException(decodeString(0, '\u4a3a', 22).intern());
        }
        if (label == null) {
            throw new IllegalArgumentException(decodeString(22, '\0', 29).intern());
        }
        if (data == null) {
            throw new IllegalArgumentException(decodeString(51, '\u66eb', 24).intern());
        }
        // Only RSA public keys pass; any other PublicKey is rejected before any RSA field is read.
        if (!(key instanceof RSAPublicKey)) {
            throw new IllegalArgumentException(decodeString(114, '\u011d', 21).intern());
        }

        int next = ((state | 0x51) << 1) - (state ^ 0x51);
        stateB = next % 128;
        if (next % 2 == 0) {
            ((RSAPublicKey) key).getPublicExponent();
            throw new NullPointerException();
        }

        if (((RSAPublicKey) key).getPublicExponent() == null) {
            throw new IllegalArgumentException(decodeString(75, '\0', 20).intern());
        }
        RSAKey rsaKey = (RSAPublicKey) key;
        if (rsaKey.getModulus() == null) {
            throw new IllegalArgumentException(decodeString(95, '\u9022', 19).intern());
        }
        // Re-reads the modulus from its two's-complement bytes; for example a 2047-bit modulus
        // fails and a 2048-bit one passes.
        if (new BigInteger(rsaKey.getModulus().toByteArray()).bitLength() < 2048) {
            throw new IllegalArgumentException(decodeString(75, '\0', 20).intern());
        }

        KeyMaterial material = (KeyMaterial) param;
        // Checked before any key is read from the material.
        material.checkUsable();
        TaggedObject envelope;
        try {
            IntegerValue version = new IntegerValue(material.getVersion());
            DerOctets id = new DerOctets(material.getId());
            DerOctets seed = new DerOctets(material.getSeed());
            // The current time in milliseconds as 8 big-endian bytes.
            byte[] timestamp = ByteBuffer.allocate(8).putLong(System.currentTimeMillis()).array();
            DerSequence header = this.newSequence(version, id, seed, new DerOctets(timestamp), new AlgorithmId(keyAlgorithm));
            byte[] encryptionKey = material.getEncryptionKey();
            byte[] macKey = material.getMacKey();
            // The same encryption and MAC keys go to both calls, so the encryption key is zeroed
            // only after both have run.
            DerSequence wrappedKeys = this.envelopeBuilder.encryptKeys(key, encryptionKey, macKey);
            DerSequence content = this.envelopeBuilder.encryptContent(material.getId(), material.getSeed(), encryptionKey, macKey, data, label);
            ArrayWiper.wipe(encryptionKey);
            // Type 1 is used for envelopes, against type 2 for responses in unwrapKey; the MAC key
            // is zeroed after this derivation.
            byte[] derivedMacKey = this.deriveKey(material.getSeed(), material.getId(), (byte) 1, macKey);
            ArrayWiper.wipe(macKey);
            // Result is tag 0 over [header, wrappedKeys, content, digest], with the digest
            // computed over header and content only.
            envelope = this.newTaggedObject(0, this.newSequence(header, wrappedKeys, content,
                    new DerOctets(this.concatBytes(derivedMacKey, header, content))));
        } catch (Exception ex) {
            throw new CryptoException(decodeString(135, '\u8593', 36).intern(), ex);
        }

        // Pairs the material with the DER bytes of the tagged envelope.
        ContentBytes result = new ContentBytes(material, this.readBytes(envelope));
        int after = stateA;
        int last = (after & 9) + (after | 9);
        stateB = last % 128;
        if (last % 2 == 0) {
            throw new NullPointerException();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T extends Provider2> T getBodyPart(Sequence seq) {
        int counter = stateB + 114 - 1;
        stateA = counter % 128;
        Provider2 element = seq.element(1);
        int current = stateA;
        int next = (current ^ 0x5d) + ((current & 0x5d) << 1);
        stateB = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        return (T) element;
    }

    /**
     * Builds 1, type, 0, id, seed and runs ByteCodec2.encrypt with the key, keeping the first 16
     * output bytes; with a 4-byte id and n-byte seed the input is n + 7 bytes, id at 3 to 6 and
     * seed from 7.
     */
    private byte[] deriveMac(byte[] seed, byte[] id, byte type, byte[] key) throws CryptoException, InvalidKeyException, NoSuchAlgorithmException {
        int current = stateA;
        int counter = ((current | 0x55) << 1) - (current ^ 0x55);
        stateB = counter % 128;
        // layout: 1, type, 0, id, seed
        byte[] input = new byte[seed.length + 3 + id.length];
        input[0] = 1;
        input[1] = type;
        input[2] = 0;
        System.arraycopy(id, 0, input, 3, id.length);
        System.arraycopy(seed, 0, input, id.length + 3, seed.length);
        byte[] digest = ByteCodec2.encrypt(key, input);
        byte[] result = new byte[16];
        System.arraycopy(digest, 0, result, 0, 16);
        // The full output is zeroed once its first 16 bytes are copied out.
        ArrayWiper.wipe(digest);
        int next = stateA + 53;
        stateB = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T extends Provider2> T getRootPart(Sequence seq) {
        int current = stateA;
        int counter = (current ^ 0x5f) + ((current & 0x5f) << 1);
        stateB = counter % 128;
        Provider2 element = seq.element(0);
        int next = stateA + 104 - 1;
        stateB = next % 128;
        return (T) element;
    }

    /**
     * Parses the tagged object's content as a Sequence; the result is returned only when stateA +
     * 0x15 is odd.
     */
    private Sequence getHeaderOf(TaggedObject taggedObject) throws IOException {
        int current = stateA;
        int counter = (current ^ 0x15) + ((current & 0x15) << 1);
        stateB = counter % 128;
        Asn1Primitive value = taggedObject.getObject();
        if (counter % 2 != 0) {
            return Sequence.parse(value);
        }
        Sequence.parse(value);
        throw new NullPointerException();
    }

    /**
     * Same layout as deriveMac but with a leading 2, so both derivations give different outputs
     * for the same seed, id, type and key.
     */
    private byte[] deriveKey(byte[] seed, byte[] id, byte type, byte[] key) {
        int current = stateB;
        int counter = ((current | 0x55) << 1) - (current ^ 0x55);
        stateA = counter % 128;
        // layout: 2, type, 0, id, seed
        byte[] input = new byte[seed.length + 3 + id.length];
        input[0] = 2;
        input[1] = type;
        input[2] = 0;
        System.arraycopy(id, 0, input, 3, id.length);
        System.arraycopy(seed, 0, input, id.length + 3, seed.length);
        byte[] digest = ByteCodec2.encrypt(key, input);
        byte[] result = new byte[16];
        System.arraycopy(digest, 0, result, 0, 16);
        int after = stateA;
        int next = (after ^ 0x23) + ((after & 0x23) << 1);
        stateB = next % 128;
        return result;
    }

    /**
     * Opens a response through unwrapKey, then returns only when stateA + 0x75 is odd.
     */
    public static Response4 create(byte[] data, Resource2 param) throws CryptoException {
        Response4 response = new SessionKeyBuilder().unwrapKey(data, param);
        int current = stateA;
        int counter = (current & 0x75) + (current | 0x75);
        stateB = counter % 128;
        if (counter % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return response;
    }

    /**
     * Keeps the parts in argument order, which the digest and the parsing indexes depend on.
     */
    private DerSequence newSequence(Provider2... parts) {
        DerSequence sequence = new DerSequence(parts);
        int current = stateB;
        int next = ((current | 0x3b) << 1) - (current ^ 0x3b);
        stateA = next % 128;
        return sequence;
    }

    /**
     * Builds length + 9 bytes: the first is start + 103 and each next adds table[i] - 3, with i
     * starting at 37 - position; for position 33 the first delta read is table[4].
     */
    private static String decodeLookup(byte start, int position, int length) {
        int value = start + 103;
        int tableIndex = 36 - position;
        int size = length + 9;
        byte[] table = lookupBytes;
        byte[] out = new byte[size];
        int last = size - 1;
        int index = 0;
        if (table == null) {
            value = tableIndex + value - 3;
        }

        while (true) {
            tableIndex++;
            out[index] = (byte) value;
            if (index == last) {
                // The hibyte form sets each char's high byte to 0, so each byte maps to the char
                // of its unsigned value.
                return new String(out, 0);
            }
            byte delta = table[tableIndex];
            index++;
            value = value + delta - 3;
        }
    }

    /**
     * Must run before decodeLookup or newSeedParams read lookupBytes.
     */
    private static void initLookup() {
        lookupBytes = new byte[]{};
        initValue = 80;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
