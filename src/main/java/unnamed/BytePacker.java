package unnamed;

/**
 * Writes and reads numbers as big-endian bytes.
 */
public final class BytePacker {
    private BytePacker() {
    }

    public static void putLong(long value, byte[] out, int off) {
        for (int i = 7; i >= 0; i--) {
            out[off + i] = (byte) value;
            value >>>= 8;
        }
    }

    public static long getLong(byte[] in, int off) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (in[off + i] & 0xff);
        }
        return value;
    }
}
