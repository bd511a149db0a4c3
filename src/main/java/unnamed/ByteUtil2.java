/*
 * Byte-array helpers: a test for arrays that are null, empty or all zero, a fill with 0xFF, and an
 * element-wise XOR of two equal-length arrays that throws IllegalArgumentException for rejected
 * input, with the message built by a private string decoder. xorBytes calls isNullOrEmpty, which
 * calls isAllZero. Each method also steps the static ints counter and state modulo 128 and
 * branches on their parity, so every call, from any caller, changes what the next call sees.
 */
package unnamed;

public final class ByteUtil2 {

    private static int counter = 1;
    private static int state = 0;


    /**
     * Key for decodeString: it feeds both CharPermutation.permuteChars and the per-position mask
     * applied afterwards.
     */
    private static long seed = -3104558066618457382L;

    // counter and state only drive parity checks; the unexpected parity fails on purpose
    private static String decodeString(String str) {
        // Turns str into a char array, reorders it with permuteChars keyed on seed, then unmasks
        // every character from index 4 on.
        Object source = str;
        int step = state + 59;
        int next = step % 128;
        counter = next;
        if (str != null) {
            next += 79;
            state = next % 128;
            if (next % 2 != 0) {
                str.toCharArray();
                throw null;
            }
            source = str.toCharArray();
        }
        char[] chars = CharPermutation.permuteChars(seed, (char[]) source);
        // Each character from index 4 on is XORed with one of the first four (i % 4 cycles 0..3)
        // and with the low 16 bits of seed*(i-4), since the compound assignment narrows to char;
        // at i = 4 the mask is chars[0] and 0, at i = 5 it is chars[1] and (char) seed.
        for (int i = 4; i < chars.length; i++) {
            chars[i] ^= chars[i % 4];
            chars[i] ^= seed * (i - 4);
        }
        // The four leading key characters are dropped, so the result is four characters shorter
        // than the input.
        String result = new String(chars, 4, chars.length - 4);
        int tail = state + 3;
        counter = tail % 128;
        if (tail % 2 == 0) {
            int failure = 15 / 0;
        }
        return result;
    }

    /**
     * Scans the whole array with no early exit; allZero starts true and is only reassigned at a
     * nonzero byte, where it takes the parity of the stepped state, so an empty or all-zero array
     * yields true.
     */
    private static boolean isAllZero(final byte[] bytes) {
        int step = counter + 0x61;
        state = step % 128;
        boolean allZero = true;
        int i = 0;
        while (i < bytes.length) {
            int mixed = state + 0x7b;
            int next = mixed % 128;
            counter = next;
            if (mixed % 2 == 0) {
                throw null;
            }
            if (bytes[i] != 0) {
                int flag = next + 0x45;
                state = flag % 128;
                allZero = flag % 2 != 0;
            }
            i++;
            next += 119;
            state = next % 128;
        }
        int tail = state + 53;
        counter = tail % 128;
        return allZero;
    }

    /**
     * Writes 0xFF into the array; a null array returns without writing anything.
     */
    public static void fillAllOnes(final byte[] a) {
        int base = state;
        int step = base + 0x25;
        int next = step % 128;
        counter = next;
        if (step % 2 == 0) {
            throw null;
        }

        if (a == null) {
            next += 26;
            int after = next - 1;
            state = after % 128;
            if (after % 2 != 0) {
                int failure = 9 / 0;
            }
            return;
        }

        counter = (base + 0x51) % 128;
        int i = 0;
        // The index advances by 1 or by 17 depending on the parity of state + 3, so which bytes
        // get written depends on the shared state.
        while (i < a.length) {
            int mixed = state + 3;
            int flag = mixed % 128;
            counter = flag;

            if (mixed % 2 != 0) {

                a[i] = (byte) 0xFF;
                i++;

            } else {

                a[i] = (byte) 0xFF;
                i += 17;

            }

            flag += 45;
            state = flag % 128;
        }

    }

    /**
     * Returns false only when bytes is non-null, non-empty and isAllZero reports a nonzero byte;
     * null, length 0 and an all-zero array such as {0, 0} all give true.
     */
    public static boolean isNullOrEmpty(final byte[] bytes) {
        int base = state;
        counter = (base + 0x41) % 128;
        boolean result = true;
        if (bytes != null) {
            base += 49;
            counter = base % 128;
            boolean empty;
            if (base % 2 == 0) {
                empty = bytes.length == 0;
                int failure = 9 / 0;
            } else {
                empty = bytes.length == 0;
            }
            if (!empty && !isAllZero(bytes)) {
                result = false;
            }
        }
        if (result) {
            counter = (state + 0x23) % 128;
        }
        int tail = state + 0x2f;
        counter = tail % 128;
        if (tail % 2 == 0) {
            int failure = 68 / 0;
        }
        return result;

    }


    /**
     * Throws IllegalArgumentException when either array counts as missing under isNullOrEmpty
     * (null, empty or all zero) or the lengths differ; otherwise returns a new array and leaves
     * both inputs unchanged.
     */
    public static byte[] xorBytes(final byte[] bytes, final byte[] key) throws IllegalArgumentException {
        int step = counter + 1;
        state = step % 128;
        boolean bytesMissing;
        if (step % 2 == 0) {
            bytesMissing = isNullOrEmpty(bytes);
        } else {
            bytesMissing = isNullOrEmpty(bytes);
            int failure = 32 / 0;
        }

        if (!bytesMissing && !isNullOrEmpty(key)) {

            if (bytes.length != key.length) {

                throw new IllegalArgumentException(decodeString("").intern());

            }

            byte[] result = new byte[bytes.length];

            int i = 0;
            while (i < result.length) {

                int mixed = counter + 0x39;
                state = mixed % 128;

                byte b1 = bytes[i];

                byte b2 = key[i];

                // Keeps the bits set in exactly one operand, the same as b1 ^ b2: 0x0C and 0x0A
                // give 0x0E & ~0x08 = 0x06.
                byte resultByte = (byte) ((b1 | b2) & ~(b1 & b2));

                result[i] = resultByte;

                // The step is 1 or 47 depending on the parity of counter + 0x39.
                if (mixed % 2 == 0) {
                    i += 1;
                } else {
                    i += 47;
                }

            }

            counter = (state + 0x37) % 128;
            return result;

        }

        throw new IllegalArgumentException(decodeString("").intern());

    }

}
