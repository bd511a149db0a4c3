/*
 * Converts 64-bit counters between long and decimal strings that read the long's bits as unsigned,
 * so parse turns a string from next or toUnsignedString back into the same long.
 */
package com.fennevio.ia.internal;

import java.math.BigInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CounterStrings {

    private static final Logger LOG = LoggerFactory.getLogger(CounterStrings.class);

    // Increments the counter as an unsigned 64-bit value, wrapping to 0 at the maximum.
    public static String next(long counter) {
        BigInteger maxInteger    = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
        BigInteger counterBinary = BigInteger.valueOf(counter);
        //Cut 8 LS-bytes
        BigInteger lowerMask = counterBinary.and(maxInteger);
        // Only -1 (all 64 bits set) matches here, the unsigned maximum 18446744073709551615, which
        // wraps to "0"; otherwise -2 gives "18446744073709551615" and 5 gives "6".
        if (lowerMask.compareTo(BigInteger.valueOf(-1L).and(maxInteger)) == 0) {
            LOG.debug("Reaching counter limit max");
            return "0";
        }
        return lowerMask.add(new BigInteger("1")).toString();
    }

    public static String toUnsignedString(long counter)
    {
        if (counter >= 0L) {
            return String.valueOf(counter);
        }
        BigInteger maxInteger    = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
        BigInteger counterBinary = BigInteger.valueOf(counter);
        BigInteger lowerMask     = counterBinary.and(maxInteger);
        return lowerMask.toString();
    }

    public static long parse(String counter)
    {
        // longValue keeps only the low 64 bits, so "18446744073709551615" parses back to -1.
        return new BigInteger(counter).longValue();
    }
}
