/*
 * Converts between bytes and Base64 text using two alphabets and two lookup tables that are built
 * once when the class loads and only read afterwards. Encoding writes the URL-safe alphabet with
 * no '=' characters. Decoding pads the input with '=' until its count of recognised characters is
 * a multiple of four, rewrites '-' and '_' to '+' and '/', then reads the text through the
 * standard table alone, skipping unrecognised characters.
 */
package com.fennevio.ia.internal;

import java.util.Arrays;

final class Base64Util {
    private static final char[] STANDARD_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final char[] URL_SAFE_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
                    .toCharArray();
    private static final int   PADDING_BYTE = (byte) '=';
    /**
     * Maps a character code below 256 to its six-bit value in the standard alphabet, or to -1 when
     * the character is not in it.
     */
    private static final int[] STANDARD_DECODE = new int[256];
    private static final int[] URL_SAFE_DECODE = new int[256];

    static {
        Arrays.fill(STANDARD_DECODE, -1);
        for (int i = 0, iS = STANDARD_ALPHABET.length; i < iS; i++) {
            STANDARD_DECODE[STANDARD_ALPHABET[i]] = i;
        }
        // '=' maps to zero, so countInvalid treats padding as valid and decoding adds zero bits
        // for it.
        STANDARD_DECODE[PADDING_BYTE] = 0;

        Arrays.fill(URL_SAFE_DECODE, -1);
        for (int i = 0, iS = URL_SAFE_ALPHABET.length; i < iS; i++) {
            URL_SAFE_DECODE[URL_SAFE_ALPHABET[i]] = i;
        }
        URL_SAFE_DECODE[PADDING_BYTE] = 0;
    }

    // Encodes as URL-safe Base64 without padding.
    public static String encode(final byte[] bytes) {
        return new String(encodeChars(bytes, true));
    }

    // Decodes standard or URL-safe Base64, with or without padding; characters outside both alphabets are skipped.
    public static byte[] decode(final String s) {
        if (s == null || s.isEmpty()) {
            return new byte[0];
        }
        final String endS;
        int srcLen = s.length();
        // For "QQ", (4 - 2 % 4) % 4 gives two '=' characters, making "QQ==".
        int paddingCount = (4 - (srcLen - countInvalid(s)) % 4) % 4;
        final char[] endSChars = new char[srcLen + paddingCount];
        s.getChars(0, srcLen, endSChars, 0);
        for (int i = 0; i < paddingCount; i++) {
            endSChars[srcLen + i] = '=';
        }
        for (int i = 0, j = endSChars.length; i < j; i++) {
            char c = endSChars[i];
            if       (c == '_') { endSChars[i] = '/'; }
            else if  (c == '-') { endSChars[i] = '+'; }
        }
        endS = new String(endSChars);

        int srcOffset = 0;
        int oLen;
        int bCount = 0;
        srcLen = endS.length();
        int validLen = srcLen - countInvalid(endS);
        if (validLen % 4 != 0) {
            return new byte[0];
        }
        // Each valid character carries six bits, so "QQ==" gives (6 * 4) >> 3 = 3 bytes before
        // padding is subtracted.
        oLen = (6 * validLen) >> 3;

        // Count the trailing padding characters.
        int dOff = srcLen;
        // Walks back from the end counting '=' until a character with a nonzero six-bit value
        // stops the scan; for "QQ==" bCount is 2, leaving one output byte.
        while (dOff > 1) {
            if      (endS.charAt(--dOff) < 256 && STANDARD_DECODE[endS.charAt(dOff)] > 0) {
                break;
            } else if (endS.charAt(dOff) == PADDING_BYTE) {
                bCount++;
            }
        }
        oLen -= bCount;
        final byte aby[] = new byte[oLen];
        for (int off = 0; off < oLen; ) {
            int v = 0;
            // Packs four six-bit values into a 24-bit int, most significant first; an unrecognised
            // character advances srcOffset but undoes the step of i, so it is skipped.
            for (int i = 0; i < 4; i++, srcOffset++) {
                int idx = endS.charAt(srcOffset) < 256 ? STANDARD_DECODE[endS.charAt(srcOffset)] : -1;
                if (idx >= 0) {
                    v |= (idx & 0x3F) << 18 - i * 6;
                } else {
                    --i;
                }
            }
            // These bounds checks drop bytes that come only from padding: for "QQ==", v >> 16
            // gives 0x41 and the other two bytes are not written.
            if (off < oLen) {
                aby[off++] = (byte) (v >> 16);
            }
            if (off < oLen) {
                aby[off++] = (byte) (v >>  8);
            }
            if (off < oLen) {
                aby[off++] = (byte) (v >>  0);
            }
        }
        return aby;
    }

    private static int countInvalid(final String s) {
        int nInvalid = 0;
        final int sl = s.length();
        for (int i = 0; i < sl; i++) {
            char c = s.charAt(i);
            // Characters above 255 fall outside both tables and always count as invalid.
            if (c > 255 || (STANDARD_DECODE[c] == -1 &&
                    URL_SAFE_DECODE[c] == -1)) {
                nInvalid++;
            }
        }
        return nInvalid;
    }

    private static char[] encodeChars(final byte[] bytes, boolean urlSafe) {
        int numBytes = bytes != null ? bytes.length : 0;
        if (numBytes == 0) {
            return new char[0];
        }

        int sidx = 0, didx = 0;
        final char[] chars =
                new char[(numBytes== 0) ? 0 : (((numBytes / 3) * 4) + ((numBytes % 3 != 0) ? (numBytes % 3 + 1) : 0))];
        final char[] AB = urlSafe? URL_SAFE_ALPHABET: STANDARD_ALPHABET;
        int lenDiv3 = numBytes / 3;
        int bits24 = lenDiv3 * 3;
        for (int s = 0; s < bits24; ) {
            int bits = (bytes[s++] & 0xFF) << 16 | (bytes[s++] & 0xFF) << 8 | (bytes[s++] & 0xFF) << 0;
            chars[didx++] = AB[(bits >>> 18) & 0x3F];
            chars[didx++] = AB[(bits >>> 12) & 0x3F];
            chars[didx++] = AB[(bits >>>  6) & 0x3F];
            chars[didx++] = AB[(bits >>>  0) & 0x3F];
        }
        // Remaining one or two bytes, written without padding.
        int spaceBytes = numBytes - bits24;
        if (spaceBytes > 0) {
            // Places the leftover bits in an 18-bit value: one byte shifted by 10 fills two
            // characters, and a second byte shifted by 2 adds a third.
            int bits = (bytes[bits24] & 0xFF) << 10 | (spaceBytes == 2 ? ((bytes[numBytes - 1] & 0xFF) << 2) : 0);
            if (spaceBytes == 2) {
                chars[chars.length - 3] = AB[bits >> 12];
                chars[chars.length - 2] = AB[(bits >>> 6) & 0x3F];
                chars[chars.length - 1] = AB[(bits >>> 0) & 0x3F];
            } else {
                chars[chars.length - 2] = AB[bits >> 12];
                chars[chars.length - 1] = AB[(bits >>> 6) & 0x3F];
            }
        }
        return chars;
    }
}
