/*
 * Static helpers for a Luhn check digit, hex and decimal conversions, SHA hashes of '~'-joined
 * char arrays through CryptoProvider's provider, fixed-length padding and HMAC. digest and the sha
 * helpers built on it return null instead of throwing when the algorithm or provider is missing.
 * hmac does the same for errors other than a bad algorithm or key.
 */
package com.fennevio.ia.internal;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OCRAUtils {

    private static final Logger LOG = LoggerFactory.getLogger(OCRAUtils.class);

    // Sum of the digits of each digit doubled, for the Luhn algorithm.
    private static final int[] LUHN_DOUBLE = { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };

    /**
     * Computes the check digit over the lowest digits decimal digits of a non-negative value,
     * doubling the rightmost digit first; e.g. value 7992739871 with digits 10 sums to 67, 67 % 10
     * = 7, and the result is 10 - 7 = 3, while digits <= 0 gives 0.
     */
    public static int luhnCheckDigit(long value, int digits) {
        int i = 1;
        int k = 0;
        while (true) {
            int m = digits - 1;
            if (digits <= 0) {
                break;
            }
            int j = (int) (value % 10L);
            value /= 10L;
            if (i != 0) {
                j = LUHN_DOUBLE[j];
            }
            k += j;
            i ^= 0x1;
            digits = m;
        }
        k %= 10;
        // A sum that is already divisible by 10 returns 0 rather than 10.
        return k > 0 ? 10 - k : k;
    }

    private static String digest(String algorithm, byte[] data) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm, CryptoProvider.providerName);
        } catch (NoSuchAlgorithmException|NoSuchProviderException e) {
            LOG.error(e.getMessage());
            return null;
        }
        byte[] hash = messageDigest.digest(data);
        return toHex(hash);
    }

    public static char[] sha1Chars(char[][] parts) {
        String str = "";
        for (char[] part : parts) {
            str = str + String.valueOf(part) + "~";
        }
        // Dropping the final '~' makes parts {a, b} hash as "a~b"; parts must hold at least one
        // array, or the substring end becomes -1, and getBytes uses the platform default charset.
        str = digest("SHA-1", str.substring(0, str.length() - 1).getBytes());
        return str != null ? str.toCharArray() : null;
    }

    public static char[] sha256Chars(char[][] parts) {
        String str = "";
        for (char[] part : parts) {
            str = str + String.valueOf(part) + "~";
        }
        str = digest("SHA-256", str.substring(0, str.length() - 1).getBytes());
        return str != null ? str.toCharArray() : null;
    }

    // Joins the non-null parts, truncating long results and padding short ones with '~' to 32 chars.
    public static char[] toPaddedChars(char[][] parts) {
        String str = "";
        for (char[] part : parts) {
            if (part != null) {
                str = str + String.valueOf(part);
            }
        }
        if (str.length() > 32) {
            str = str.substring(0, 31);
        } else if (str.length() < 32) {
            // e.g. "abc" gets 29 '~' appended to reach 32 chars.
            int i = 32 - str.length();
            for (int j = 0; j < i; j++) {
                str = str + "~";
            }
        }
        return str.toCharArray();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            // Values below 16 get a leading zero, so each byte gives exactly two lowercase hex
            // digits, e.g. 0x0a becomes "0a".
            if ((bytes[i] & 0xFF) < 16) {
                builder.append("0");
            }
            builder.append(Long.toString(bytes[i] & 0xFF, 16));
        }
        return builder.toString();
    }

    public static byte[] hmac(String algorithm, byte[] keyBytes, byte[] message)
            throws NoSuchAlgorithmException, InvalidKeyException {
        try {
            Mac mac = Mac.getInstance(algorithm);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "RAW");
            mac.init(keySpec);
            return mac.doFinal(message);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw noSuchAlgorithmException;
        } catch (InvalidKeyException invalidKeyException) {
            throw invalidKeyException;
        } catch (Exception ex) {
            LOG.debug(ex.getMessage());
        }
        return null;
    }

    public static String decimalToHexUpper(String decimal) {
        BigInteger bn = new BigInteger(decimal, 10);
        // No zero padding: "255" gives "FF", and "10" gives "A".
        String hex = bn.toString(16);
        return hex.toUpperCase();
    }

    // The "10" prefix keeps leading zero bytes; the extra leading byte is then dropped.
    public static byte[] hexToBytes(String hex) {
        // e.g. "00ff" becomes 0x1000ff, whose bytes {0x10, 0x00, 0xff} lose the first byte to give
        // {0x00, 0xff}; an odd-length "abc" gives {0x0a, 0xbc}.
        BigInteger bigInteger = new BigInteger("10".concat(String.valueOf(hex)), 16);

        byte[] byteArray = bigInteger.toByteArray();

        byte[] bytes = new byte[byteArray.length - 1];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = byteArray[(i + 1)];
        }
        return bytes;
    }
}
