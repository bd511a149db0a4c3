package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
    private static long stringKey = 2835751236577320941L;
    private static char[] stringTable = {};

    /**
     * Reads a length in short or long form. Returns -1 when the first byte is 0x80;
     * a long-form value must be below {@code maxIdLength}.
     */
    public static int readBounded(InputStream in, int maxIdLength) throws IOException {
        CipherUtil.requireAllNonNull(in);
        int first = in.read();
        if (first < 0) throw new EOFException(decodeString(20, '\ud260', 0).intern());
        if (first == 128) {
            return -1;
        }
        if (first > 127) {
            int len = first & 0x7F;
            if (len > 4) throw new IOException(decodeString(28, '[', 20).intern());
            int val = 0;
            for (int i = 0; i < len; i++) {
                int b = in.read();
                if (b < 0) throw new EOFException(decodeString(20, '\ud260', 0).intern());
                val = (val << 8) + b;
            }
            if (val < 0) throw new IOException(decodeString(40, '\u8a3e', 48).intern());
            if (val >= maxIdLength) throw new IOException(decodeString(45, (char) 0, 88).intern());
            return val;
        }
        return first;
    }

    /** Decodes a string from the character table. */
    private static String decodeString(int length, char constant, int offset) {
        var result = new char[length];
        for (var i = 0; i < length; i++) {
            result[i] = (char) (stringTable[offset + i] ^ i * stringKey ^ constant);
        }
        return new String(result);
    }

    /**
     * Reads a tag byte; when its low five bits are all set, the following bytes up to
     * and including the first one without the high bit are appended to the result.
     */
    public static int readPackedInt(InputStream in, int maxIdLength) throws IOException, ProtocolException2 {
        CipherUtil.requireAllNonNull(in);
        int result = in.read();
        if (result < 0) throw new EOFException(decodeString(20, '\ud260', 0).intern());
        var first = (byte) result;
        var hasMore = (first & 0x1F) == 0x1F;
        if (((first >> 5) & 1) != 0) {
            throw new ProtocolException2(-2, decodeString(28, (char) 0, 133).intern());
        }
        if (hasMore) {
            var last = false;
            while (!last) {
                var b = in.read();
                if (b < 0) throw new EOFException(decodeString(20, '\ud260', 0).intern());
                last = (((byte) b >> 7) & 1) == 0;
                result = (result << 8) + b;
            }
        }
        return result;
    }

    /** Reads a big-endian long from the first eight bytes. */
    public static long readLong(byte[] b) {
        CipherUtil.requireAllNonNull(new Object[]{b});
        var result = ((((long)b[0])&0xFF) << 56)
                | ((((long)b[1])&0xFF) << 48)
                | ((((long)b[2])&0xFF) << 40)
                | ((((long)b[3])&0xFF) << 32)
                | ((((long)b[4])&0xFF) << 24)
                | ((((long)b[5])&0xFF) << 16)
                | ((((long)b[6])&0xFF) << 8)
                | ((((long)b[7])&0xFF));
        return result;
    }
}
