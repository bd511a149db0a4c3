/*
 * Wraps a SourceStream and hands it out either directly or as a StreamEncodable reader built from
 * its content. openReader delegates to createReader and turns an IOException into a
 * StateWrapperException. That exception's message joins a string built by decodeChars with the
 * exception's own text, which is fetched by reflection; other failures are rethrown unchecked
 * through sneakyThrow. The static flowCounter and flowIndex are shared by all instances, and these
 * calls rewrite them modulo 128. openReader returns its reader only when flowCounter + 107 is odd.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class LazyStreamSource implements StreamSource {

    /**
     * data and charTable are set once in the static initializer and afterwards only read by
     * decodeBytes and decodeChars.
     */
    private static byte[] data;
    private static int dataSeed;
    private static int flowCounter;
    private static int flowIndex;
    private static char[] charTable;
    private SourceStream source;

    static {
        initData();
        flowCounter = 0;
        flowIndex = 1;
        charTable = new char[]{};
    }

    LazyStreamSource(SourceStream source) {
        this.source = source;

    }

    // Builds a string byte by byte from the static data table.
    private static String decodeBytes(int seed, short length, int position) {
        // The output holds length * 4 + 10 bytes. Each byte after the first is the previous value
        // minus the next table entry minus 7, reading the table from position * 4 + 4.
        int size = length * 4 + 10;
        int index = position * 4 + 4;
        int value = 103 - seed * 3;
        byte[] table = LazyStreamSource.data;
        byte[] out = new byte[size];
        int pos;
        if (table == null) {
            value = size + -index - 7;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == size) {
                // new String(byte[], 0) uses the high-byte constructor, so each char is the byte's
                // value with a zero high byte.
                return new String(out, 0);
            }
            value = value + -table[index] - 7;
            index++;
            pos = next;
        }
    }

    private static void initData() {
        data = new byte[]{};
        dataSeed = 220;
    }

    // Builds a string from a slice of the static char table, then unmasks, rotates, reverses and shifts it.
    private static String decodeChars(boolean reverse, String mask, int[] params) {
        try {
            // params holds offset, length, shift and rotation at indices 0 to 3, and the slice
            // copied from charTable must fit within it.
            byte[] maskBytes = mask != null ? mask.getBytes("ISO-8859-1") : null;
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = LazyStreamSource.charTable;
            char[] chars = new char[length];
            System.arraycopy(table, offset, chars, 0, length);
            if (maskBytes != null) {
                char[] unmasked = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    flowIndex = (flowCounter + 113) % 128;
                    if (maskBytes[i] == 1) {
                        // Each output char is twice the input char, plus one where the mask byte
                        // is 1, minus the previous output char, so each result depends on all
                        // earlier ones.
                        unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unmasked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = unmasked[i];
                }
                chars = unmasked;
            }
            if (rotation > 0) {
                flowIndex = (flowCounter + 69) % 128;
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // This rotates left by rotation places. For example, length 5 with rotation 2
                // turns "abcde" into "cdeab".
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if (reverse) {
                flowCounter = (flowIndex + 79) % 128;
                char[] reversed = new char[length];
                int i = 0;
                while (i < length) {
                    int step = flowIndex + 29;
                    flowCounter = step % 128;
                    if (step % 2 != 0) {
                        reversed[i] = chars[length >> i];
                        i += 59;
                        continue;
                    }
                    // When step is even, position i takes chars[length - i - 1], which is an
                    // ordinary reversal.
                    reversed[i] = chars[length - i - 1];
                    i++;
                }
                chars = reversed;
            }
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    chars[i] -= params[2];
                }
            }
            return new String(chars);
        } catch (Throwable t) {
            // Checked exceptions such as UnsupportedEncodingException leave this method without a
            // throws clause.
            throw sneakyThrow(t);
        }
    }

    @Override
    public InputStream getInputStream() {
        // Every call returns the same wrapped source object; the method's only other effect is
        // updating flowIndex.
        int counter = flowCounter;
        flowIndex = (counter + 61) % 128;
        SourceStream stream = this.source;
        flowIndex = (counter + 115) % 128;
        return stream;
    }

    @Override
    public Encodable openReader() {
        try {
            flowCounter = (flowIndex + 59) % 128;
            Encodable reader;
            try {
                reader = createReader();
            } catch (IOException e) {
                StringBuilder builder = new StringBuilder()
                        .append(decodeChars(true,
                        "",
                        new int[]{}).intern());
                String text;
                try {
                    Class<?> exceptionClass = IOException.class;
                    byte key = data[2];
                    // A no-argument method of IOException named by decodeBytes is invoked on e. If
                    // the invocation fails with a cause, that cause is thrown instead of the
                    // reflective wrapper.
                    text = (String) exceptionClass.getMethod(decodeBytes(key, key, key), (Class<?>[]) null).invoke(e, (Object[]) null);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                throw new StateWrapperException(builder.append(text).toString(), e);
            }
            // Starting from flowIndex 1, flowCounter becomes 60, then createReader sets it to (1 +
            // 11) % 128 = 12. check is then 119, which is odd, so the reader is returned. An odd
            // flowIndex always yields an odd check this way.
            int check = flowCounter + 107;
            flowIndex = check % 128;
            if (check % 2 != 0) {
                return reader;
            }
            // Throwing null raises a NullPointerException.
            throw null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public Encodable createReader() throws IOException {

        // Each call builds a new reader from source.getContent(), which may throw the declared
        // IOException.
        StreamEncodable reader = new StreamEncodable(source.getContent());
        flowCounter = (flowIndex + 11) % 128;
        return reader;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
