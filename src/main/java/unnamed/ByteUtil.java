package unnamed;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Small byte-array helpers: emptiness tests, big-endian ints, random fill, XOR and wiping.
 */
public final class ByteUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private ByteUtil() {
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Writes value into out at offset, most significant byte first. */
    public static void writeInt(int value, byte[] out, int offset) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    /** Fills bytes with random bytes; returns it. */
    public static byte[] randomize(byte[] bytes) {
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** a XOR b, over the length of the shorter; null when either is null. */
    public static byte[] xor(byte[] a, byte[] b) {
        if (a == null || b == null) {
            return null;
        }
        byte[] result = new byte[Math.min(a.length, b.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return result;
    }

    /** Overwrites bytes with zeros. */
    public static void wipe(byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
    }
}
