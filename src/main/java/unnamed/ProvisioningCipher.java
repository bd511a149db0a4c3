/*
 * Wraps provisioning key material into an envelope and unwraps it again. buildEnvelope checks its
 * arguments, draws two 16-byte keys and passes them to deriveEnvelope, which joins both keys,
 * bytes derived from the source and an 8-byte timestamp, then encrypts the result for the
 * recipient. parse hands off to decryptEnvelope, which checks the version and payload length,
 * verifies a trailing 32-byte tag under the second key, decrypts the body under the first key and
 * reads a fixed plaintext header. Two static counters, shared by all instances, are advanced by
 * each public method, and the parity of each new sum picks one of two branches. Messages and a
 * reflected method name are rebuilt at run time by decode and peek from tables set in the static
 * initializer, and most public methods pass every throwable through sneakyThrow.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Builds and opens provisioning envelopes for protocol version 3. The key
 * material handled here is wiped as soon as it is no longer needed.
 */
public class ProvisioningCipher extends BaseProvisioner {

    /**
     * Sets the grid that decode indexes and the key passed to every CharGrid call; the static
     * initializer runs it, so decode always finds both set.
     */
    static void initCharTable() {
        charTable = new char[]{};
        key = 6;
    }

    /**
     * Sets the delta table that peek reads. The static initializer calls this after the field
     * initializer has set byteTable to null, so the table replaces that null before any other
     * method runs.
     */
    private static void initTables() {
        byteTable = new byte[]{};
        mode = 18;
    }

    /**
     * Grid of characters, indexed in decode by the positions that CharGrid.indexOf returns.
     */
    private static char[]   charTable;
    /**
     * Null until initTables runs; peek takes its other start path while this is still null.
     */
    private static byte[]   byteTable   = null;
    /**
     * Passed as the last argument to every CharGrid lookup in decode.
     */
    private static char     key;
    private static int      mode;
    /**
     * Shared counter. Each method replaces it with a small sum of the other counter, reduced
     * modulo 128, and the parity of the unreduced sum selects a branch.
     */
    private static int      stepCounter;
    private static int      stateCounter;
    /**
     * Payload lengths accepted by isAllowedPayloadSize and by the length check in decryptEnvelope;
     * it is final and is assigned once below.
     */
    private static final int[]    ALLOWED_PAYLOAD_SIZES;

    static {
        // The tables are filled before the size list and the counters, so no static method can run
        // against an unset table.
        initTables();
        stateCounter = 0;
        stepCounter = 1;
        initCharTable();
        ALLOWED_PAYLOAD_SIZES = new int[]{ };
        // These steps add 11 to stateCounter using bitwise operations. doubled is 2*(s|11),
        // negated is -(s^11), and the and-plus-or sum adds them. With stateCounter at 0,
        // stepCounter becomes 11.
        int state = stateCounter;
        int low = state & 0xb;
        int doubled = (state ^ 0xb | low) << 1;
        int negated = -((state | 0xb) & ~low);
        int sum = (doubled & negated) + (doubled | negated);
        stepCounter = sum % 128;
        int parity = sum % 2;
    }

    /**
     * Rebuilds a string from the byte delta table, starting at the given seed.
     *
     * @param seed   start value of the first character
     * @param length scaled length of the result
     * @param offset scaled start position in the delta table
     */
    private static String peek(int seed, byte length, int offset) {
        // index starts at 4 - 4*offset and the first value at 3*seed + 104. With all arguments
        // zero, the table is read from position 4.
        int index = 4 - offset * 4;
        int value = seed * 3 + 104;
        byte[] table = ProvisioningCipher.byteTable;
        // The result holds 3*length + 8 bytes, so length is a scaled count: a length of 0 gives 8
        // bytes.
        int size = length * 3 + 8;
        byte[] out = new byte[size];
        int pos;
        if (table == null) {
            value = index++ + -value + 3;
            pos = 0;
        } else {
            pos = 0;
        }
        // Each byte after the first is the previous value minus the next delta plus 3, so the
        // table holds differences rather than characters. The loop ends once size bytes are
        // written.
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == size) {
                // The two-argument byte-array String constructor gives each char a zero high byte,
                // so each value counts only by its low eight bits.
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value = value + -delta + 3;
            pos = next;
        }
    }

    /**
     * Decodes a string whose characters were substituted pairwise against the
     * character grid.
     */
    private static String decode(byte shift, int length, String encoded) {
        Object source = encoded;
        // step is stateCounter + 113, and only its parity is used here.
        int step = stateCounter + 113;
        stepCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            int trap = 50 / 0;
            if (encoded != null) {
                source = encoded.toCharArray();
            }
        } else if (encoded != null) {
            source = encoded.toCharArray();
        }
        // The input is read as a char array so that characters can be taken in pairs by position.
        char[] chars = (char[]) source;
        char[] table = charTable;
        char gridKey = key;
        char[] out = new char[length];
        // An odd length leaves one character without a partner. In the decrement branch it is
        // taken off the end and offset by shift alone, so the pair loop only sees an even count.
        if (length % 2 != 0) {
            int oddStep = stateCounter + 107;
            stepCounter = oddStep % 128;
            if (oddStep % 2 == 0) {
                length += 64;
                out[length] = (char) (chars[length] + shift);
            } else {
                length--;
                out[length] = (char) (chars[length] - shift);
            }
        }
        if (length > 1) {
            // Pairs are read from position 0 in steps of two; a length of 6 gives the pairs (0,1),
            // (2,3) and (4,5).
            for (int pos = 0; (pos < length ? 1 : 0) != 0; pos += 2) {
                char first = chars[pos];
                int nextPos = pos + 1;
                char second = chars[nextPos];
                // A pair of equal characters is not looked up in the grid; each character is only
                // offset back by shift.
                if ((first == second ? 1 : 27) != 1) {
                    int firstRow = CharGrid.rowOf(first, gridKey);
                    int firstColumn = CharGrid.columnOf(first, gridKey);
                    int secondRow = CharGrid.rowOf(second, gridKey);
                    int secondColumn = CharGrid.columnOf(second, gridKey);
                    // Distinct characters are located by row and column, and three cases follow:
                    // same row, different row and column, and same column.
                    if ((firstColumn == secondColumn ? 1 : 0) != 1) {
                        // Same row: each column is moved by CharGrid.shift and each character
                        // keeps its row.
                        if (firstRow == secondRow) {
                            int rowStep = stateCounter + 29;
                            stepCounter = rowStep % 128;
                            int rowParity = rowStep % 2;
                            int firstShifted = CharGrid.shift(firstColumn, gridKey);
                            int secondShifted = CharGrid.shift(secondColumn, gridKey);
                            int firstIndex = CharGrid.indexOf(firstRow, firstShifted, gridKey);
                            int secondIndex = CharGrid.indexOf(secondRow, secondShifted, gridKey);
                            out[pos] = table[firstIndex];
                            out[nextPos] = table[secondIndex];
                        } else {
                            int firstIndex = CharGrid.indexOf(firstRow, secondColumn, gridKey);
                            int secondIndex = CharGrid.indexOf(secondRow, firstColumn, gridKey);
                            out[pos] = table[firstIndex];
                            out[nextPos] = table[secondIndex];
                        }
                    } else {
                        // Same column: each row is moved by CharGrid.shift and the column stays
                        // the same.
                        int firstShifted = CharGrid.shift(firstRow, gridKey);
                        int secondShifted = CharGrid.shift(secondRow, gridKey);
                        int firstIndex = CharGrid.indexOf(firstShifted, firstColumn, gridKey);
                        int secondIndex = CharGrid.indexOf(secondShifted, secondColumn, gridKey);
                        out[pos] = table[firstIndex];
                        out[nextPos] = table[secondIndex];
                        int columnStep = stepCounter + 7;
                        stateCounter = columnStep % 128;
                        int columnParity = columnStep % 2;
                    }
                } else {
                    out[pos] = (char) (first - shift);
                    out[nextPos] = (char) (second - shift);
                }
            }
        }
        // The result is built from the whole out array, including a trailing odd character set
        // before the loop.
        String result = new String(out);
        int endStep = stateCounter + 87;
        stepCounter = endStep % 128;
        int endParity = endStep % 2;
        return result;
    }

    /**
     * Returns 16 on every path that ends normally. The counters are still advanced, and one parity
     * first runs the reflective probe, whose failure propagates instead.
     */
    public static byte getProtocolVersion() {
        try {
            int step = stepCounter;
            int low = step & 1;
            // These steps add 1 to step, because 2*(step|1) minus (step^1) equals step + 1; a step
            // of 4 gives 5.
            int mixed = ((step ^ 1 | low) << 1) - (~low & (step | 1));
            stateCounter = mixed % 128;
            int parity = mixed % 2;
            // An xor plus a doubled carry is plain addition, so sum is step + 91. A step of 4
            // gives 95, which is odd and leads to the probe rather than the early return.
            int xor = step ^ 0x5b;
            int carry = (step & 0x5b) << 1;
            int sum = (xor ^ carry) + ((carry & xor) << 1);
            stateCounter = sum % 128;
            if ((sum % 2 != 0 ? 1 : 0) != 1) {
                return 16;
            }
            // Looks up a public no-argument static method of Object by the name peek rebuilds,
            // calls it and unboxes its Integer result, which is then discarded.
            try {
                // reflective probe; a failure surfaces its underlying cause
                Class<Object> type = Object.class;
                byte zero = (byte) 0;
                ((Integer) type.getMethod(peek(zero, zero, zero), null).invoke(null, null)).intValue();
                return 16;
            } catch (Throwable failure) {
                // A reflective call wraps whatever its target throws, so the cause is rethrown
                // when there is one, and the wrapper only when there is none.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked throwables leave this method even though it has no throws
            // clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Linear search of ALLOWED_PAYLOAD_SIZES for size. It returns true on the first equal entry
     * and false once every entry has been compared.
     */
    public static boolean isAllowedPayloadSize(int size) {
        try {
            int state = stateCounter;
            // Both branches read the same array, so this parity only changes which counter value
            // is stored.
            int next = state + 36 - 1;
            stepCounter = next % 128;
            int[] sizes;
            int length;
            if ((next % 2 == 0 ? 1 : 0) != 0) {
                sizes = ALLOWED_PAYLOAD_SIZES;
                length = sizes.length;
            } else {
                sizes = ALLOWED_PAYLOAD_SIZES;
                length = sizes.length;
            }
            // Adds 45 to state: 2*(state|45) plus -(state^45).
            int doubled = (state ^ 0x2d | state & 0x2d) << 1;
            int negated = -(~state & 0x2d | state & ~0x2d);
            int sum = (doubled & negated) + (negated | doubled);
            stepCounter = sum % 128;
            int parity = sum % 2;
            int index = 0;
            while ((index < length ? 47 : 86) != 86) {
                int step = stepCounter;
                // loopSum is step + 91. Its parity decides whether size is compared directly or
                // after the reflective probe; both branches compare against the same entry.
                int loopDoubled = (step ^ 0x5b | step & 0x5b) << 1;
                int loopNegated = -(~step & 0x5b | step & ~0x5b);
                int loopSum = (loopDoubled & loopNegated) + (loopNegated | loopDoubled);
                stateCounter = loopSum % 128;
                // Breaking out of found means a match and reaches the return true below. Finishing
                // the block normally advances index and goes on to the next entry.
                found: {
                    if ((loopSum % 2 != 0 ? 1 : 0) != 1) {
                        if ((size == sizes[index] ? 45 : 39) == 45) {
                            break found;
                        }
                    } else {
                        int expected = sizes[index];
                        byte zero = (byte) 0;
                        int match;
                        // The probe runs before the comparison is used, so a probe failure ends
                        // the search with an exception.
                        try {
                            ((Integer) Object.class.getMethod(peek(zero, zero, zero), null).invoke(null, null)).intValue();
                            match = size == expected ? 11 : 80;
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        if (match == 11) {
                            break found;
                        }
                    }
                    // These six steps add one to index. raised is index + 84, lowered is raised -
                    // 1, and left plus right equals lowered plus ~0x51, that is lowered - 82.
                    // Index 0 becomes 1.
                    int raised = (index ^ 0x54) + ((index & 0x54) << 1);
                    int lowered = ~raised + ((raised & ~0) << 1);
                    int masked = lowered & ~0x51;
                    int left = (lowered ^ 0xffffffae | masked) << 1;
                    int right = -((lowered | 0xffffffae) & ~masked);
                    index = (right | left) + (left & right);
                    int nextState = stateCounter;
                    // nextSum is nextState + 111.
                    int nextSum = (nextState ^ 0x6f) + ((nextState & 0x6f) << 1);
                    stepCounter = nextSum % 128;
                    int nextParity = nextSum % 2;
                    continue;
                }
                int current = stateCounter;
                // On the match path total is current + 43 and combined is current + 113; the
                // second value overwrites the first in stepCounter.
                int xorPart = current ^ 0x2b;
                int andPart = (current & 0x2b) << 1;
                int total = ((xorPart | andPart) << 1) - (xorPart ^ andPart);
                stepCounter = total % 128;
                int totalParity = total % 2;
                int overlap = current & 0x71;
                int combined = ((current | 0x71) & ~overlap) + (overlap << 1);
                stepCounter = combined % 128;
                int combinedParity = combined % 2;
                return true;
            }
            int last = stateCounter;
            // closing is last + 47. When it is even the probe runs before false is returned, so a
            // probe failure replaces the false result with an exception.
            int closing = (last ^ 0x30) + ((last & 0x30) << 1) - 1;
            stepCounter = closing % 128;
            if ((closing % 2 == 0 ? 0 : 1) != 1) {
                byte zero = (byte) 0;
                // The probe comes first; false is returned only if it completes.
                try {
                    ((Integer) Object.class.getMethod(peek(zero, zero, zero), null).invoke(null, null)).intValue();
                    return false;
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            return false;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Entry point used by the transport layer to turn an inbound envelope into
     * a subkey descriptor.
     */
    @Override
    public CipherResult parse(EncodedKey parsedEnvelope, SecureBlob protectedEnvelope) throws ProcessingException4, AlreadyLoadedException, CryptoException2 {
        // sum is step + 71, and only its reduced value is kept.
        int step = stepCounter;
        int sum = (step & 0x47) + (step | 0x47);
        stateCounter = sum % 128;
        int parity = sum % 2;
        // All validation and decryption take place in decryptEnvelope, and its exceptions pass
        // straight through this method.
        SecretKeyParams subkeyInfo = decryptEnvelope(parsedEnvelope, protectedEnvelope);
        // mixed is nextStep + 29: rest is nextStep^29 and doubled holds the carried bits. An even
        // result returns the parsed parameters, which SecretKeyParams supplies as a CipherResult.
        int nextStep = stepCounter;
        int low = nextStep & 0x1d;
        int rest = (nextStep | 0x1d) & ~low;
        int doubled = low << 1;
        int mixed = (rest ^ doubled) + ((rest & doubled) << 1);
        stateCounter = mixed % 128;
        if ((mixed % 2 != 0 ? 0 : 1) != 0) {
            return subkeyInfo;
        }
        throw null;
    }

    /**
     * Creates two random 16-byte keys and wraps the source under them.
     */
    @Override
    public EncodedKey buildEnvelope(Fraction sourceFraction, String recipientKeyId, byte[] ephemeralPublicKey, byte[] recipientPublicKey, RandomSource rng) throws ProcessingException4, CryptoException2 {
        try {
            // mixed is step + 109. Its parity only decides whether the null check on
            // sourceFraction runs after the reflective probe.
            int step = stepCounter;
            int xor = step ^ 0x6d;
            int mixed = ((step & 0x6d | xor) << 1) - xor;
            stateCounter = mixed % 128;
            // Leaving checks, either by break or by falling out when a later argument is null,
            // reaches the IllegalArgumentException below; only success returns from inside.
            checks: {
                if ((mixed % 2 != 0 ? 1 : 0) != 0) {
                    byte zero = (byte) 0;
                    int present;
                    // The probe must succeed before the presence test counts, so a probe failure
                    // ends the call with that failure.
                    try {
                        ((Integer) Object.class.getMethod(peek(zero, zero, zero), null).invoke(null, null)).intValue();
                        present = sourceFraction != null ? 1 : 0;
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    if (present != 1) {
                        break checks;
                    }
                } else if ((sourceFraction != null ? 0 : 1) != 0) {
                    break checks;
                }
                // sum is state + 59, since the low bits plus the merged bits is an add.
                int state = stateCounter;
                int low = state & 0x3b;
                int merged = -(-(state ^ 0x3b | low));
                int sum = (low ^ merged) + ((merged & low) << 1);
                int reduced = sum % 128;
                stepCounter = reduced;
                int parity = sum % 2;
                if ((ephemeralPublicKey != null ? 99 : 48) != 48) {
                    int overlap = reduced & 0x5b;
                    // combined is reduced + 91, using the and-plus-or identity.
                    int combined = overlap + (reduced ^ 0x5b | overlap);
                    stateCounter = combined % 128;
                    if ((combined % 2 != 0 ? 0 : 1) == 0) {
                        throw null;
                    }
                    // All four inputs are checked for null before any random bytes are drawn.
                    if ((recipientPublicKey != null ? 1 : 0) != 0 && rng != null) {
                        // Each call draws 16 fresh bytes, so the two keys are independent. Their
                        // bytes reach deriveEnvelope wrapped as KeyMaterial.
                        SecureBlob2 k1 = new SecureBlob2(rng.nextBytes(16), true);
                        SecureBlob2 k2 = new SecureBlob2(rng.nextBytes(16), true);
                        EncodedKey envelope = deriveEnvelope(sourceFraction, ephemeralPublicKey, recipientPublicKey, rng, new KeyMaterial(k1.getBytes(), true), new KeyMaterial(k2.getBytes(), true));
                        int afterStep = stepCounter;
                        int afterOverlap = afterStep & 0x51;
                        // afterCombined is afterStep + 81. Both parities return the same envelope,
                        // one of them after the probe.
                        int afterCombined = afterOverlap + (afterStep ^ 0x51 | afterOverlap);
                        stateCounter = afterCombined % 128;
                        if ((afterCombined % 2 != 0 ? 1 : 0) != 1) {
                            return envelope;
                        }
                        byte zero = (byte) 0;
                        // The envelope is returned only if the probe completes.
                        try {
                            ((Integer) Object.class.getMethod(peek(zero, zero, zero), null).invoke(null, null)).intValue();
                            return envelope;
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                }
            }
            // Reached when sourceFraction, ephemeralPublicKey, recipientPublicKey or rng is null;
            // decode rebuilds the message.
            throw new IllegalArgumentException(decode((byte) 40, 23,
                    "")
                    .intern());
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Derives the key material from the source, both keys and a timestamp,
     * encrypts it for the recipient and wipes every intermediate buffer.
     */
    public EncodedKey deriveEnvelope(Fraction keypair, byte[] ephemeralPublicKey, byte[] recipientPublicKey, RandomSource rng, KeyMaterial k1, KeyMaterial k2) throws ProcessingException4, CryptoException2 {
        try {
            // next is stepCounter + 59, and only an even value reaches the wrapping code.
            int next = stepCounter + 61 - 1 - 1;
            stateCounter = next % 128;
            int branch = next % 2 != 0 ? 86 : 42;
            byte[] derived = null;
            if (branch == 42) {
                // A blocked timer stops the call before any key bytes are copied.
                if (Registry.getTimer().isBlocked()) {
                    throw new WrappedException(decode((byte) 35, 17,
                            "")
                            .intern());
                }
                // material starts as a 48-byte array so that the finally block has an array to
                // process if derivation fails. On success it is replaced by the concatenation.
                byte[] material = new byte[48];
                // The cast requires keypair to be an EncodedText. Any other Fraction throws
                // ClassCastException here, before the try block, and that exception is rethrown
                // through sneakyThrow.
                byte[] keypairBytes = ((EncodedText) keypair).toByteArray();
                byte[] firstKey = null;
                byte[] secondKey = null;
                EncodedKey envelope;
                try {
                    // Bytes derived from the source, using the given random source, form the third
                    // part of the material.
                    derived = KeyDeriver.derive(keypairBytes, 2, 14, 8, true, rng);
                    // The current Clock2.now() value is written as 8 big-endian bytes, which form
                    // the last part of the material.
                    ByteBuffer timestamp = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(Clock2.now());
                    firstKey = k1.toByteArray();
                    secondKey = k2.toByteArray();
                    // Layout: k1 bytes, k2 bytes, derived bytes, then the timestamp. From
                    // buildEnvelope the keys are 16 bytes each, so with 16 derived bytes the
                    // material is 56 bytes.
                    material = CipherUtil.concatBytes(firstKey, secondKey, derived, timestamp.array());
                    // Both public keys are handed to CryptoUtil.encryptRsa together with the
                    // material.
                    byte[] cipherText = CryptoUtil.encryptRsa(ephemeralPublicKey, recipientPublicKey, material);
                    // The envelope carries the protocol version, both key objects and the
                    // ciphertext. decryptEnvelope later reads the keys and compares the version.
                    envelope = new EncodedKey(ProtocolVersion2.PROVISIONING_PROTOCOL_V3.getVersion(), k1, k2, cipherText);
                } finally {
                    CipherUtil.xorInPlace(material);
                    CipherUtil.xorInPlace(derived);
                    CipherUtil.xorInPlace(firstKey);
                    CipherUtil.xorInPlace(secondKey);
                    CipherUtil.xorInPlace(keypairBytes);
                }
                int state = stateCounter;
                // sum is state + 47, and an odd value returns the envelope.
                int sum = (state ^ 0x2f) + ((state & 0x2f) << 1);
                stepCounter = sum % 128;
                if ((sum % 2 == 0 ? 78 : 59) == 59) {
                    return envelope;
                }
                throw null;
            }
            Registry.getTimer().isBlocked();
            throw null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Checks the payload size and its tag, decrypts the body and parses the
     * header fields into key parameters.
     */
    public SecretKeyParams decryptEnvelope(EncodedKey wrappedCipherKey, SecureBlob encryptedOuterKey) {
        try {
            // sum is step + 105: doubled is 2*(step|105) and negated is -(step^105).
            int step = stepCounter;
            int low = step & 0x69;
            int doubled = (step ^ 0x69 | low) << 1;
            int negated = -((step | 0x69) & ~low);
            int sum = (doubled & negated) + (negated | doubled);
            stateCounter = sum % 128;
            int parity = sum % 2;
            // The integrity message is built once and reused by every IntegrityException below.
            String errTlv = decode((byte) 76, 94,
                    "")
                    .intern();
            // A blocked timer stops the call before the inputs are examined.
            if (Registry.getTimer().isBlocked()) {
                throw new WrappedException(decode((byte) 35, 17,
                        "")
                        .intern());
            }
            // A null key, a null outer key or a null payload falls through to the
            // IllegalArgumentException at the end.
            if ((wrappedCipherKey != null ? 1 : 0) != 0) {
                int next = stepCounter + 33 - 1;
                // next is stepCounter + 32, and shifted works out to next - 1.
                int shifted = ((next | 0xffffffff) << 1) - ~next;
                int state = shifted % 128;
                stateCounter = state;
                int shiftedParity = shifted % 2;
                if ((encryptedOuterKey != null ? 0 : 1) == 0) {
                    // merged is state + 80, and reduced is merged - 1 because and-with-all-ones
                    // plus or-with-all-ones adds -1.
                    int merged = ((state | 0x50) << 1) - (state ^ 0x50);
                    int reduced = (merged & ~0) + (merged | 0xffffffff);
                    stepCounter = reduced % 128;
                    int reducedParity = reduced % 2;
                    if (encryptedOuterKey.getPayload() != null) {
                        // The wrapped key's version must match before any length or tag work is
                        // done.
                        if (ProtocolVersion2.PROVISIONING_PROTOCOL_V3.getVersion() != wrappedCipherKey.getVersion()) {
                            throw new IllegalArgumentException(decode((byte) 34, 41,
                                    "")
                                    .intern());
                        }
                        int verifiedStep = stepCounter;
                        int verifiedLow = verifiedStep & 0xb;
                        int verifiedMerged = -(-(verifiedStep ^ 0xb | verifiedLow));
                        int verifiedSum = ((verifiedLow | verifiedMerged) << 1) - (verifiedMerged ^ verifiedLow);
                        stateCounter = verifiedSum % 128;
                        int verifiedParity = verifiedSum % 2;
                        // Searches ALLOWED_PAYLOAD_SIZES for the payload length. On a match the
                        // loop breaks with index at that entry; otherwise index ends equal to the
                        // array length.
                        int index = 0;
                        int[] sizes;
                        while (true) {
                            sizes = ALLOWED_PAYLOAD_SIZES;
                            if ((index < sizes.length ? 1 : 0) != 1) {
                                break;
                            }
                            int loopStep = stepCounter;
                            int loopLow = loopStep & 9;
                            int loopDoubled = (loopStep ^ 9 | loopLow) << 1;
                            int loopNegated = -((loopStep | 9) & ~loopLow);
                            int loopSum = ((loopDoubled | loopNegated) << 1) - (loopNegated ^ loopDoubled);
                            stateCounter = loopSum % 128;
                            // Breaking out of mismatch skips to the index step; finishing the
                            // block means a match and breaks the loop.
                            mismatch: {
                                if ((loopSum % 2 != 0 ? 32 : 76) != 32) {
                                    if (encryptedOuterKey.getPayload().length != sizes[index]) {
                                        break mismatch;
                                    }
                                } else {
                                    int payloadLength = encryptedOuterKey.getPayload().length;
                                    int expected = sizes[index];
                                    // A probe failure ends the call before this entry is compared.
                                    try {
                                        Class<Object> type = Object.class;
                                        byte zero = (byte) 0;
                                        ((Integer) type.getMethod(peek(zero, zero, zero), null).invoke(null, null))
                                                .intValue();
                                    } catch (Throwable failure) {
                                        Throwable cause = failure.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw failure;
                                    }
                                    if (payloadLength != expected) {
                                        break mismatch;
                                    }
                                }
                                int matchState = stateCounter;
                                int matchLow = matchState & 0x1f;
                                int matchMerged = matchState ^ 0x1f | matchLow;
                                int matchSum = (matchLow ^ matchMerged) + ((matchMerged & matchLow) << 1);
                                stepCounter = matchSum % 128;
                                int matchParity = matchSum % 2;
                                break;
                            }
                            // These steps add one to index: stepped is index - 46 and the final
                            // and-plus-or adds 47. Index 2 becomes 3.
                            int widened = index | 0xffffffd2;
                            int stepped = (widened << 1) - ~-(widened & ~(index & ~0x2d)) - 1;
                            int lowBits = stepped & 0x2f;
                            int highBits = stepped | 0x2f;
                            index = (lowBits ^ highBits) + ((lowBits & highBits) << 1);
                            int nextStep = stepCounter;
                            int nextLow = nextStep & 0x6d;
                            int nextMerged = nextStep ^ 0x6d | nextLow;
                            int nextSum = (nextLow ^ nextMerged) + ((nextMerged & nextLow) << 1);
                            stateCounter = nextSum % 128;
                            int nextParity = nextSum % 2;
                        }
                        // index equals the length only when no entry matched, so an unlisted
                        // payload length is rejected.
                        if (sizes.length == index) {
                            throw new IllegalArgumentException(decode((byte) 6, 27,
                                    "")
                                    .intern());
                        }
                        byte[] body = null;
                        byte[] tag = null;
                        byte[] firstKey = null;
                        byte[] secondKey = null;
                        byte[] expectedTag = null;
                        byte[] plain = null;
                        byte[] iv = null;
                        byte[] secret = null;
                        SecretKeyParams params;
                        try {
                            byte[] bodyPayload = encryptedOuterKey.getPayload();
                            int bodyLength = encryptedOuterKey.getPayload().length;
                            // The end index is bodyLength - 32, since the and-plus-or of
                            // bodyLength and ~31 is their sum. An 80-byte payload gives a 48-byte
                            // body.
                            body = CipherUtil.copyRange(bodyPayload, 0, (bodyLength & ~0x1f) + (bodyLength | 0xffffffe0));
                            byte[] tagPayload = encryptedOuterKey.getPayload();
                            int tagLength = encryptedOuterKey.getPayload().length;
                            // The tag start also works out to tagLength - 32, so the tag is the
                            // last 32 bytes; for 80 bytes it covers positions 48 to 80.
                            tag = CipherUtil.copyRange(tagPayload,
                                    (tagLength & 0x1f | ~tagLength & ~0x1f) - ~((tagLength & ~0x1f) << 1)
                                    - 1, encryptedOuterKey.getPayload().length);
                            // firstKey decrypts the body and secondKey checks the tag; the finally
                            // block runs xorInPlace on both.
                            firstKey = wrappedCipherKey.getFirstKey().toByteArray();
                            secondKey = wrappedCipherKey.getSecondKey().toByteArray();
                            // The expected tag is computed over the body alone under the second
                            // key. It must equal the received tag in length and content before
                            // anything is decrypted.
                            expectedTag = CryptoUtil.sealData(decode((byte) 19, 7, "")
                                    .intern(), secondKey, body);
                            if (expectedTag.length != tag.length) {
                                throw new IntegrityException(errTlv);
                            }
                            if (!Arrays.equals(expectedTag, tag)) {
                                throw new IntegrityException(errTlv);
                            }
                            // The body is decrypted under the first key with a newly allocated IV
                            // array sized by the cipher's ivLength.
                            AeadCipher aead = AeadCipher.getInstance(3);
                            plain = aead.decrypt(new CipherContext(firstKey,
                                    decode((byte) 69, 3, "").intern()),
                                    body, new byte[aead.ivLength()]);
                            // The first plaintext byte must repeat the protocol version.
                            if (ProtocolVersion2.PROVISIONING_PROTOCOL_V3.getVersion() != plain[0]) {
                                throw new IntegrityException(errTlv);
                            }
                            byte kind = plain[1];
                            header: {
                                // Kind 1 needs a size byte of 16 and a fourth byte no greater than
                                // 99.
                                if (kind == 1) {
                                    if (16 != plain[2]) {
                                        throw new IntegrityException(errTlv);
                                    }
                                    if (plain[3] > 99) {
                                        throw new IntegrityException(errTlv);
                                    }
                                    break header;
                                }
                                // Kinds other than 1 and 2 skip the header checks.
                                if (kind != 2) {
                                    break header;
                                }
                                byte keySize = plain[2];
                                // For kind 2, a size of 20 or 64 passes whatever the parity, and
                                // one further size is accepted depending on headerParity. The
                                // fourth byte must then be -1 for any kind 2 size.
                                if ((20 != keySize ? 8 : 86) != 86) {
                                    int headerState = stateCounter;
                                    int headerSum = (headerState ^ 0x4f) + ((headerState & 0x4f) << 1);
                                    stepCounter = headerSum % 128;
                                    int headerParity = headerSum % 2;
                                    if (((headerParity == 0 ? 1 : 0) != 1
                                            ? (32 != keySize ? 1 : 0) != 0
                                            : (31 != keySize ? 33 : 69) != 69)
                                            && 64 != keySize) {
                                        throw new IntegrityException(errTlv);
                                    }
                                }
                                if (plain[3] != -1) {
                                    throw new IntegrityException(errTlv);
                                }
                            }
                            byte sizeByte = plain[2];
                            // Masking with 0xff reads the bytes as unsigned, so a stored -1
                            // becomes 255.
                            int third = plain[3] & 0xff;
                            int fourth = plain[4] & 0xff;
                            // The secret length comes from BitUtils.resolveLength applied to the
                            // size byte.
                            int secretLength = BitUtils.resolveLength(false, sizeByte, 16);
                            int negatedTwice = -(-secretLength);
                            // This sum is secretLength + 21, so the 21 bytes before the secret
                            // plus the secret itself must fit inside the plaintext.
                            if ((negatedTwice ^ 0x15) + ((negatedTwice & 0x15) << 1) > plain.length) {
                                throw new IntegrityException(errTlv);
                            }
                            int doubledEnd = (secretLength | 0x15) << 1;
                            int negatedEnd = -(secretLength ^ 0x15);
                            // The end index also equals secretLength + 21, so the secret starts
                            // right after byte 20; a 16-byte secret spans positions 21 to 37.
                            secret = CipherUtil.copyRange(plain, 21, ((doubledEnd | negatedEnd) << 1) - (doubledEnd ^ negatedEnd));
                            // Bytes 5 to 20, 16 bytes in all, form the IV; bytes 0 to 4 are the
                            // header checked above.
                            iv = CipherUtil.copyRange(plain, 5, 21);
                            params = new SecretKeyParams(kind, sizeByte, third, fourth, iv, secret);
                        } finally {
                            CipherUtil.wipeAll(body, tag, expectedTag, plain);
                            CipherUtil.xorInPlace(firstKey);
                            CipherUtil.xorInPlace(secondKey);
                            CipherUtil.wipeAll(iv, secret);
                        }
                        int doneStep = stepCounter;
                        // doneSum is doneStep + 123: doneRest is doneStep^123 and doneDoubled
                        // holds the carried bits.
                        int doneLow = doneStep & 0x7b;
                        int doneRest = (doneStep | 0x7b) & ~doneLow;
                        int doneDoubled = doneLow << 1;
                        int doneSum = (doneRest & doneDoubled) + (doneRest | doneDoubled);
                        stateCounter = doneSum % 128;
                        int doneParity = doneSum % 2;
                        return params;
                    }
                }
            }
            // Reached when the wrapped key, the outer key or its payload is null.
            throw new IllegalArgumentException(decode((byte) 40, 23,
                    "")
                    .intern());
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /* Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
