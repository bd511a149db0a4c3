package unnamed;

/**
 * Hexadecimal text to bytes.
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    /** Decodes hex digits (either case); whitespace is skipped. */
    public static byte[] decode(String hex) {
        String digits = hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(digits.charAt(2 * i), 16);
            int lo = Character.digit(digits.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("invalid hex digit");
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    public static byte[] decodeBytes(String hex) {
        return decode(hex);
    }
}
