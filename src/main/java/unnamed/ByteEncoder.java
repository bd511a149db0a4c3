/*
 * Converts an object to bytes. encode asks ServiceLocator2 for a text description, gets a charset
 * name from decode, and returns the description encoded in that charset. If the charset is
 * unsupported, it reads the exception's message by calling, through reflection, a method whose
 * name buildText produces, and wraps it in AccessDeniedException. encode and decode both rewrite
 * the static counters index and state, and the static block must fill the tables before either
 * helper reads them.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class ByteEncoder implements Encoder {

    /**
     * Step table for buildText; each byte read from it, minus 7, is added to the running byte
     * value.
     */
    private static byte[] bytes = null;
    private static int offset;
    private static int index;
    private static int state;
    /**
     * Key material for decode, which works on a clone so that changes made through the key never
     * reach this shared array.
     */
    private static int[] table;

    static {
        // initTables runs first, so bytes is filled before any static method can read it.
        initTables();

        index = 0;
        state = 1;
        table = new int[]{-934539076, -1923657536, -1078266860, 1892096192, -591143441, -621987080, 918592763, 890604772,
                -1967474864, -123374150, -312656576, 1084549627, -837595581, -458857093, -1572256406, 306816405,
                1954625013, -1748913231};
    }

    /**
     * Splits each pair of ints into four chars (high and low 16 bits of each), runs
     * BlockCipher.apply on them and keeps the first len chars. encoded must have an even length
     * because each step reads encoded[i + 1]; for example, four ints give eight chars and len 5
     * keeps five.
     */
    private static String decode(int[] encoded, int len) {
        char[] buffer = new char[4];
        char[] output = new char[encoded.length << 1];
        int[] key = (int[]) table.clone();
        int i = 0;
        while (true) {
            if ((i < encoded.length ? 1 : 0) != 1) {
                String result = new String(output, 0, len);
                int step = state + 95;
                // Once the whole array is processed, index becomes (state + 95) % 128.
                index = step % 128;
                if ((step % 2 != 0 ? 0 : 1) != 1) {
                    try {
                        int trap = 28 / 0;
                        return result;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return result;
            }
            int before = index + 71;
            state = before % 128;
            int beforeParity = before % 2;
            int first = encoded[i];
            buffer[0] = (char) (first >> 16);
            buffer[1] = (char) first;
            int second = encoded[i + 1];
            buffer[2] = (char) (second >> 16);
            buffer[3] = (char) second;
            // Each four-char block is processed in buffer with the flag false, then copied to
            // output at twice the int position.
            BlockCipher.apply(buffer, key, false);
            int pos = i << 1;
            output[pos] = buffer[0];
            output[pos + 1] = buffer[1];
            output[pos + 2] = buffer[2];
            output[pos + 3] = buffer[3];
            i += 2;
            int after = index + 59;
            state = after % 128;
            int afterParity = after % 2;
        }
    }

    private static void initTables() {
        bytes = new byte[]{119, 72, 65, 5, 5, 22, -32, 31, 21, 7, -11, 13, 5};
        offset = 81;
    }

    /**
     * Builds a string of count * 3 + 10 bytes, for example 10 bytes for count 0. The first byte is
     * seed * 4 + 103, and each next byte adds source[position] - 7, reading from start * 4 + 4
     * onward. The String constructor with high byte 0 maps each byte to the char with its unsigned
     * value.
     */
    private static String buildText(byte start, short count, int seed) {
        int length = count * 3 + 10;
        byte[] source = bytes;
        int position = start * 4 + 4;
        int value = seed * 4 + 103;
        byte[] result = new byte[length];
        int last = length - 1;
        int n;
        if (source == null) {
            int sum = value + position;
            position++;
            n = 0;
            value = sum - 7;
        } else {
            n = 0;
        }
        while (true) {
            result[n] = (byte) value;
            if (n == last) {
                return new String(result, 0);
            }
            n++;
            byte delta = source[position];
            position++;
            value = value + delta - 7;
        }
    }

    @Override
    public byte[] encode(SolverAdapter encodable) throws AccessDeniedException {
        try {
            int current = state;
            int shared = current & 0x31;
            int doubled = (current ^ 0x31 | shared) << 1;
            int negated = -((current | 0x31) & ~shared);
            // The bit operations reduce to current + 49, so index becomes (state + 49) % 128; for
            // example, state 1 gives 50.
            int sum = ((doubled | negated) << 1) - (negated ^ doubled);
            index = sum % 128;
            int sumParity = sum % 2;
            String s = ServiceLocator2.getInstance()
                    .describe(encodable);
            byte[] b;
            try {
                // The charset name comes from decode, which also advances state and index before
                // the bytes are produced.
                b = s.getBytes(decode(new int[]{-1949541372, 494841848, 1432103734, 2019606134}, 5).intern());
            } catch (UnsupportedEncodingException internalException) {
                String message;
                try {
                    Class<?> exceptionClass = UnsupportedEncodingException.class;
                    byte zero = (byte) 0;
                    byte zeroCopy = (byte) zero;
                    // Looks up a no-argument method named by buildText on
                    // UnsupportedEncodingException and calls it on the caught exception to get the
                    // message text.
                    message = (String) exceptionClass.getMethod(buildText(zero, zeroCopy, (byte) zeroCopy), (Class<?>[]) null)
                            .invoke(internalException, (Object[]) null);
                } catch (Throwable internalException2) {
                    // A failure inside the invoked method arrives wrapped, so its cause is thrown
                    // instead when there is one.
                    Throwable internalException3 = internalException2.getCause();
                    if (internalException3 != null) {
                        throw internalException3;
                    }
                    throw internalException2;
                }
                throw new AccessDeniedException(internalException, message);
            }
            int previous = index;
            int masked = previous & 0x65;
            int combined = -(-(previous | 0x65));
            // These operations sum to previous + 101. state takes that sum modulo 128, and the
            // bytes are returned when the sum is odd.
            int next = (masked ^ combined) + ((combined & masked) << 1);
            state = next % 128;
            if ((next % 2 == 0 ? 36 : 52) != 36) {
                return b;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            // Callers see the original exception type, checked or not, rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
