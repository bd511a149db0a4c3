package unnamed;

import java.io.UnsupportedEncodingException;

/** Hexadecimal text of bytes and back. */
public final class HexCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexCodec() {
    }

    public static String toHexString(byte[] bytes) {
        return new String(toHexChars(bytes));
    }

    public static String encode(byte[] bytes) {
        return toHexString(bytes);
    }

    /** The hex digits of the bytes, as ASCII bytes. */
    public static byte[] toHexBytes(byte[] bytes) {
        char[] chars = toHexChars(bytes);
        byte[] out = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            out[i] = (byte) chars[i];
        }
        return out;
    }

    /** The hex digits of the text's UTF-8 bytes. */
    public static String encodeToHex(String text) throws UnsupportedEncodingException {
        return toHexString(text.getBytes("UTF-8"));
    }

    /** The four bytes of the value, big-endian. */
    public static byte[] fromInt(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] decode(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex digit in " + hex);
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    private static char[] toHexChars(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            chars[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return chars;
    }
}
