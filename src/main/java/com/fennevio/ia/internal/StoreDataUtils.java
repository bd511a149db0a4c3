/*
 * Converts between char arrays, bytes and decimal longs without building Strings. It also chains
 * the char-to-byte step with the CryptoProvider singleton's encode and decode. Each char becomes
 * two big-endian bytes, and bytesToChars reverses charsToBytes. decodeToChars runs decode first
 * and then regroups the bytes into chars.
 */
package com.fennevio.ia.internal;

import java.lang.reflect.Array;

public final class StoreDataUtils {

	  public static byte[] decodeToBytes(char[] chars) {
        byte[] byteArray = charsToBytes(chars);
        return CryptoProvider.getInstance().decode(byteArray);
    }

		public static long parseLong(char[] value) {
        int index = 0;
        boolean minus = false;

        // The array must hold at least one char; a leading '-' sets minus and falls through so
        // that both signs move parsing past the first char.
        switch (value[0]) {
        case '-':
            minus = true;
            // falls through
        case '+':
            index = 1;
        }

        long result = 0;
        int len = value.length;
        int position = index;

        while (true) {
            if (!Character.isDigit(value[position])) {
                throw new NumberFormatException();
            }

            // Each digit is weighted by its distance from the end, so a sign doesn't shift place
            // values: for "-42", 4*10 plus 2*1 gives 42, which is then negated. The compound
            // assignment narrows the double product back to long.
            result += Character.getNumericValue(value[position]) * (Math.pow(10, len - (position + 1)));

            position++;
            if (position >= len) {
                break;
            }
        }

        return (minus) ? -result : result;
    }

    public static byte[] charsToBytes(char[] chars) {
        // The output is twice the char count; 'A' (0x0041) becomes bytes 0x00, 0x41.
        byte[] byteArray = new byte[chars.length << 1];
        for (int i = 0; i < chars.length; i++) {
            int byteAppIndex = i << 1;
            byteArray[byteAppIndex] = (byte)(chars[i] >> 8);
            byteArray[byteAppIndex + 1] = (byte)chars[i];
        }
        return byteArray;
    }

    public static char[] longToChars(long value) {
        return formatLong(value);
    }

    public static long parseLongValue(char[] value) {
        return parseLong(value);
    }

    private static char[] formatLong(long l) {
        int length;
        if (l < 0L) {
            l = -l;
            length = 1;
        } else {
            length = 0;
        }
        boolean negative = (length != 0);

        // count the decimal digits
        long rest = l;
        do {
            length++;
            rest /= 10L;
        } while (rest != 0L);

        // For -305 the sign takes one slot and three digits follow, so the length is 4; the digits
        // are then written right to left, giving '-','3','0','5'.
        char[] out = new char[length];
        if (negative) {
            out[0] = '-';
        }

        int charPos = length - 1;
        while (true) {
            out[charPos] = Character.forDigit((int)(l % 10L), 10);
            l /= 10L;
            if (l == 0L) {
                break;
            }
            charPos--;
        }

        return out;
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        // The lowest byte is written last, so the result is big-endian; 258 ends with bytes 0x01,
        // 0x02.
        byte index = 7;
        while (index >= 0) {
            bytes[index] = ((byte)(value & 0xFF));
            value >>= 8;
            index--;
        }
        return bytes;
    }

		public static byte[] encodeToBytes(char[] chars) {
        byte[] byteArray = charsToBytes(chars);
        return CryptoProvider.getInstance().encode(byteArray);
    }

    public static char[] bytesToChars(byte[] bytes) {
        // An odd trailing byte is dropped, since the char count is half the byte count rounded
        // down.
        char[] charArray = new char[bytes.length >> 1];
        for (int i = 0; i < charArray.length; i++) {
            int charAppIndex = i << 1;
            charArray[i] = (char)(((0xFF & bytes[charAppIndex]) << 8) + (0xFF & bytes[charAppIndex + 1]));
        }
        return charArray;
    }

    public static char[] decodeToChars(byte[] bytes) {
        byte[] byteArray = CryptoProvider.getInstance().decode(bytes);
        return bytesToChars(byteArray);
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }

        if (obj instanceof String) {
            String str = (String)obj;
            return (str.trim().length() == 0);
        }
        // Any other object must be an array, since Array.getLength throws IllegalArgumentException
        // otherwise.
        return (Array.getLength(obj) == 0);
    }
}
