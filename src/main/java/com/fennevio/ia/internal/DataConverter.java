package com.fennevio.ia.internal;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * Conversions between the char[] form in which parameter values are kept and numbers or bytes.
 * Text is UTF-8; numbers are decimal text.
 */
public final class DataConverter {

    private DataConverter() {
    }

    /** E.g. 42 gives "42". */
    public static char[] toChars(long value) {
        return Long.toString(value).toCharArray();
    }

    /** Decimal text to a number; e.g. "42" gives 42. */
    public static long toLong(char[] value) {
        return Long.parseLong(new String(value));
    }

    public static char[] toBase64Chars(byte[] value) {
        return bytesToChars(Base64.encode(value));
    }

    public static byte[] fromBase64(char[] value) {
        return Base64.decode(charsToBytes(value));
    }

    public static byte[] fromHex(char[] value) {
        return Hex.decode(charsToBytes(value));
    }

    /** Null, and arrays, strings and collections without elements, are empty. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        return value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty();
    }

    /** UTF-8 decoding, without going through a String. */
    public static char[] bytesToChars(byte[] bytes) {
        CharBuffer buffer = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes));
        char[] chars = Arrays.copyOf(buffer.array(), buffer.limit());
        Arrays.fill(buffer.array(), '\0');
        return chars;
    }

    /** UTF-8 encoding, without going through a String. */
    public static byte[] charsToBytes(char[] chars) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        byte[] bytes = Arrays.copyOf(buffer.array(), buffer.limit());
        Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }
}
