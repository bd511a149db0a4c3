/*
 * Static helpers wrap engine classes such as CbcCipher, BlockCipherEngine, PssSignatureEngine,
 * PkcsEngine, digest engines and MacEngine behind plain byte-array calls. The key-taking decrypt
 * paths Base64-decode the key, decrypt with it and wipe the decoded bytes in a finally block.
 * Digest names reach engines only through selectEngine, which both computeMac and sealData use.
 * Messages and algorithm names come from decodeString or buildString, not literals. All methods
 * read and write the shared static counter and phase fields without locking, so concurrent calls
 * interleave their updates.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

public class CryptoUtil {
    /**
     * Set by initTables during class initialization; buildString reads it as one offset per
     * character after the first.
     */
    private static byte[] deltaTable = null;
    private static int tableSeed;
    // Rolling state counters; some methods throw depending on their parity.
    private static int counter = 0;
    private static int phase = 1;
    /**
     * Grid that decodeString indexes with positions built by CharCipher.combine.
     */
    private static char[] alphabet = new char[]{};
    /**
     * Passed as pad to every CharCipher row, column, shift and combine call in decodeString.
     */
    private static char gridKey = 6;

    static {
        // Runs once at class loading, before any static method can reach deltaTable.
        initTables();
    }

    private static void initTables() {
        deltaTable = new byte[]{};
        tableSeed = 190;
    }

    /**
     * Builds buf.length characters, 10 - len * 4 of them, starting from a seed derived from i and
     * adding each table offset minus 7 for every next character, with the table index starting at
     * 4 - b * 2.
     */
    private static String buildString(byte b, int i, int len) {
        int c = 103 + i * 2;
        byte[] table = deltaTable;
        int index = 4 - b * 2;
        byte[] buf = new byte[10 - len * 4];
        int last = buf.length - 1;

        if (table == null) {
            index++;
            c = c + last - 7;
        }
        // The loop has no exit test; it ends only by returning once the last slot is written.
        for (int j = 0; ; j++) {
            buf[j] = (byte) c;
            if (j == last) {
                // The hibyte constructor with 0 maps each byte to the char with the same low 8
                // bits.
                return new String(buf, 0);
            }
            c = c + table[index++] - 7;
        }
    }

    /**
     * Decrypts through CbcCipher.apply, whereas decryptBlocks uses process; unwrapData calls this
     * after decoding the key.
     */
    public static byte[] decryptRaw(byte[] key, byte[] ciphertext)
            throws GeneralSecurityFailure {
        CbcCipher engine = new CbcCipher(key);
        byte[] out = engine.apply(ciphertext);
        int next = phase + 117;
        counter = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return out;
    }

    public static byte[] encryptWithKey(byte[] plaintext, byte[] key, byte[] encodedIv) {
        // Pairs the key with an algorithm name from decodeString; the encoded IV goes to the
        // engine unchanged.
        KeySpec2 spec = new KeySpec2(key, decodeString((byte) 57, 3, "").intern());
        byte[] ciphertext = new BlockCipherEngine(3).process(spec, plaintext, encodedIv);
        int next = counter + 83;
        phase = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return ciphertext;
    }

    /**
     * Generates key material, drawing randomness from the given entropy source.
     */
    public static byte[] generateRandomBytes(EntropySource source) {
        // The SecureRandom subclass below overrides nextBytes to forward to source.fill, so
        // randomness requested that way comes from the given source.
        RandomGenerator derivation = new RandomGenerator();
        RandomParams derivParams = new RandomParams(new SecureRandom() {
            // Static fields of the anonymous class are shared by every instance that any call
            // creates.
            private static int innerCounter;
            private static int innerPhase = 1;

            @Override
            public void nextBytes(byte[] bytes) {
                int next = innerCounter + 103;
                innerPhase = next % 128;
                source.fill(bytes);
                next = innerPhase + 63;
                innerCounter = next % 128;
            }
        }, 168);
        derivation.init(derivParams);
        byte[] out = derivation.generate();
        int next = phase + 37;
        counter = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return out;
    }

    /**
     * Rejects ciphertext whose length is not a multiple of 8, Base64-decodes the key, then
     * decrypts with decryptBlocks.
     */
    public static byte[] decryptChecked(byte[] encryptedData, byte[] encodedKey)
            throws GeneralSecurityFailure {
        int next = counter + 83;
        phase = next % 128;

        // For example a 20-byte input gives 20 % 8 = 4 and is rejected, while 16 or 0 bytes pass.
        if (encryptedData.length % 8 > 0) {
            throw new IllegalArgumentException(decodeString((byte) 61, 34, "").intern());
        }

        // Starts as null because the finally block reads ks even when decode throws before
        // assignment.
        byte[] ks = null;
        byte[] result;
        try {
            ks = Base64Decoder.decode(encodedKey);
            result = decryptBlocks(ks, encryptedData);
        } finally {
            // Runs whether or not decryption throws, so the decoded key is cleared on both paths.
            Preconditions.wipe(ks);
        }
        next = phase + 69;
        counter = next % 128;
        return result;
    }

    // Decodes character pairs through the alphabet grid.
    private static String decodeString(byte kA, int len, String encoded) {
        char[] chars = null;
        // With a null encoded, chars stays null and any len above zero then throws
        // NullPointerException on the first chars access.
        if (encoded != null) {
            int next = phase + 113;
            counter = next % 128;
            chars = encoded.toCharArray();
        }
        char[] table = alphabet;
        char pad = gridKey;
        char[] out = new char[len];

        if (len % 2 != 0) {
            // For odd len the last character is decoded alone by subtracting kA; --len runs before
            // chars[len] is read, so both sides use the same index and the pair loop covers only
            // the even prefix, e.g. len 5 decodes index 4 here and pairs (0,1) and (2,3) below.
            out[--len] = (char) (chars[len] - kA);
        }

        if (len > 1) {
            int next = counter + 125;
            phase = next % 128;
            for (int i = 0; i < len; i += 2) {
                char c1 = chars[i];
                char c2 = chars[i + 1];

                // Identical characters are decoded by subtracting kA from each, without using the
                // grid.
                if (c1 == c2) {
                    out[i] = (char) (c1 - kA);
                    out[i + 1] = (char) (c2 - kA);
                    continue;
                }
                int r1 = CharCipher.rowOf(c1, pad);
                int c1_ = CharCipher.colOf(c1, pad);
                int r2 = CharCipher.rowOf(c2, pad);
                int c2_ = CharCipher.colOf(c2, pad);

                if (c1_ != c2_) {
                    // Same row: each character takes the grid entry in its own row at its shifted
                    // column.
                    if (r1 == r2) {
                        int c1s = CharCipher.shiftColumn(c1_, pad);
                        int c2s = CharCipher.shiftColumn(c2_, pad);
                        out[i] = table[CharCipher.combine(r1, c1s, pad)];
                        out[i + 1] = table[CharCipher.combine(r2, c2s, pad)];
                    } else {
                        // Different row and column: each character keeps its row and takes the
                        // other character's column.
                        out[i] = table[CharCipher.combine(r1, c2_, pad)];
                        out[i + 1] = table[CharCipher.combine(r2, c1_, pad)];
                    }
                } else {
                    // Same column: each row is moved with shiftColumn while the column is kept.
                    int r1s = CharCipher.shiftColumn(r1, pad);
                    int r2s = CharCipher.shiftColumn(r2, pad);
                    out[i] = table[CharCipher.combine(r1s, c1_, pad)];
                    out[i + 1] = table[CharCipher.combine(r2s, c2_, pad)];
                }
            }
        }
        return new String(out);
    }

    /**
     * Returns a plain digest of key from offset for length bytes, using the engine selectEngine
     * picks, with the buffer sized by that engine's digest length.
     */
    public static byte[] computeMac(String hashName, byte[] key, int offset, int length) {
        int next = phase + 49;
        counter = next % 128;
        Digest2 hash = selectEngine(hashName);
        hash.update(key, offset, length);
        byte[] digest = new byte[hash.getDigestLength()];
        hash.writeDigest(digest, 0);
        next = counter + 87;
        phase = next % 128;

        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        return digest;
    }

    /**
     * Decodes the key bytes, initialises the PSS engine in the forward direction and processes the
     * whole data array; any failure is wrapped in a WrapperException with the original as its
     * cause.
     */
    public static byte[] signData(byte[] publicKeyWireFormat, byte[] data) {
        byte[] signature;
        try {
            PublicKeyParams gateway = PublicKeyDecoder.decode(publicKeyWireFormat);
            BlockTransform engine = new PssSignatureEngine(new Hasher());
            engine.init(true, gateway);
            signature = engine.process(data, 0, data.length);
        } catch (Exception e) {
            throw new WrapperException(decodeString((byte) 2, 16, "").intern(), e);
        }
        int next = counter + 107;
        phase = next % 128;

        return signature;
    }

    public static byte[] encryptStreamed(byte[] data, byte[] key, byte[] iv)
            throws GeneralSecurityFailure {
        // encryptRounds builds the same engine but calls processRounds instead of processStream.
        BlockCipherEngine engine = new BlockCipherEngine(5);
        byte[] result = engine.processStream(data, key, iv);
        int next = counter + 119;
        phase = next % 128;

        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        return result;
    }

    /**
     * Builds a fresh engine on each call, so callers never share digest state. Which of two
     * decoded names is tried first depends on the parity of next; names for DigestAlgorithmTwo and
     * DigestAlgorithmThree are tried after, and anything else throws IllegalArgumentException.
     */
    private static Digest2 selectEngine(String name) {
        int next = counter + 93;
        phase = next % 128;
        Digest2 engine;
        boolean firstMatch = next % 2 == 0
                ? name.equals(decodeString((byte) 82, 4, "").intern())
                : name.equals(decodeString((byte) 60, 5, "").intern());
        if (firstMatch) {
            engine = new DigestAlgorithmOne();
            next = counter + 121;
            phase = next % 128;
        } else {
            if (name.equals(decodeString((byte) 84, 7, "").intern())) {
                engine = new DigestAlgorithmTwo();
                next = phase + 25;
            } else if (name.equals(decodeString((byte) 75, 7, "").intern())) {
                engine = new DigestAlgorithmThree();
                next = phase + 19;
            } else {
                throw new IllegalArgumentException(decodeString((byte) 77, 22, "").intern());
            }
            counter = next % 128;
        }
        next = phase + 89;
        counter = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return engine;
    }

    /**
     * No length check happens here; decryptChecked performs one before calling this.
     */
    public static byte[] decryptBlocks(byte[] key, byte[] ciphertext)
            throws GeneralSecurityFailure {
        CbcCipher engine = new CbcCipher(key);
        byte[] out = engine.process(ciphertext);
        int next = phase + 65;
        counter = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return out;
    }

    public static byte[] encryptRounds(byte[] data, byte[] num, byte[] keyWrap)
            throws GeneralSecurityFailure {
        BlockCipherEngine engine = new BlockCipherEngine(5);
        byte[] result = engine.processRounds(data, num, keyWrap);
        int next = phase + 15;
        counter = next % 128;
        return result;
    }

    /**
     * Computes a keyed digest of the data with the named digest algorithm.
     */
    public static byte[] sealData(String alg, byte[] digestKey, byte[] data) {
        // The same Digest2 is both wrapped by MacEngine and asked for its length, which sizes the
        // buffer given to doFinal.
        Digest2 hmacPrimary = selectEngine(alg);
        MacEngine mac1 = new MacEngine(hmacPrimary);
        MacKey param = new MacKey(digestKey);
        mac1.init(param);
        mac1.update(data, 0, data.length);
        byte[] result = new byte[hmacPrimary.getDigestLength()];
        mac1.doFinal(result, 0);
        int next = counter + 1;
        phase = next % 128;

        return result;
    }

    public static byte[] unwrapData(byte[] wrappedKey, byte[] keyData)
            throws GeneralSecurityFailure {
        int next = phase + 39;
        counter = next % 128;
        // Which length test runs depends on the parity of next: one rejects lengths not a multiple
        // of 8, the other rejects lengths whose low two bits are 01, e.g. 5 << 30 is 0x40000000
        // and positive, 6 << 30 is negative and 8 << 30 is 0.
        boolean badLength = next % 2 == 0
                ? wrappedKey.length % 8 > 0
                : wrappedKey.length << 30 > 0;
        if (badLength) {
            throw new IllegalArgumentException(decodeString((byte) 61, 34, "").intern());
        }
        byte[] key = null;
        byte[] result;
        try {
            key = Base64Decoder.decode(keyData);
            result = decryptRaw(key, wrappedKey);
        } finally {
            // Clears the decoded key whether or not decryptRaw throws.
            Preconditions.wipe(key);
        }
        next = counter + 77;
        phase = next % 128;
        return result;
    }

    public static byte[] encryptRsa(byte[] exp, byte[] modulus, byte[] data)
            throws GeneralSecurityFailure, ErrorCodeException {
        // Signum 1 reads both arrays as unsigned big-endian, so a leading byte 0xFF gives 255
        // rather than a negative value.
        RsaKeyParams eKey = new RsaKeyParams(false,
                new BigInteger(1, modulus), new BigInteger(1, exp));
        Hasher pusher = new Hasher();
        BlockTransform bc = new PkcsEngine(pusher);
        SecureRandom sr = new SecureRandom() {
            @Override
            public synchronized void nextBytes(byte[] bytes) {
                // Randomness the engine requests through nextBytes is filled by
                // Preconditions.fillRandom.
                Preconditions.fillRandom(bytes);
            }
        };
        byte[] result;
        try {
            bc.init(true, new ParametersWithRandom2(eKey, sr));
            result = bc.process(data, 0, data.length);
        } catch (StorageCryptoException e) {
            // StorageCryptoException becomes GeneralSecurityFailure and BadBlockException becomes
            // ErrorCodeException carrying its error code, each with the message read through
            // readMessage.
            throw new GeneralSecurityFailure(readMessage(StorageCryptoException.class, e), e);
        } catch (BadBlockException e) {
            throw new ErrorCodeException(e.getErrorCode(), readMessage(BadBlockException.class, e));
        }
        int next = phase + 105;
        counter = next % 128;
        return result;
    }

    // Reads the exception's message reflectively, rethrowing the underlying failure.
    private static String readMessage(Class<?> type, Throwable error) {
        try {
            // The name comes from buildString and is looked up as a public no-argument method; a
            // null parameter-type array counts as empty.
            java.lang.reflect.Method m = type.getMethod(buildString((byte) 0, (byte) 0, (byte) 0), null);
            return (String) m.invoke(error, null);
        } catch (Throwable failure) {
            // An InvocationTargetException carries the thrown exception as its cause, which is
            // rethrown; failures with no cause are rethrown themselves.
            Throwable cause = failure.getCause();
            throw cause != null ? rethrowUnchecked(cause) : rethrowUnchecked(failure);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
