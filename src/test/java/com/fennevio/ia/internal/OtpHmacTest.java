package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The OTP helpers the generators build on: the HMAC over the moving factor (RFC 4226, appendix D),
 * the hex parsing of OCRA data blocks, and the Luhn check digit added to codes.
 */
public class OtpHmacTest {

    @Test
    public void hmacOfTheCounterIsTheRfc4226Value() throws Exception {
        byte[] secret = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);
        String[] expected = {
                "cc93cf18508d94934c64b65d8ba7667fb7cde4b0",
                "75a48a19d4cbe100644e8ac1397eea747a2d33ab",
                "0bacb7fa082fef30782211938bc1c5e70416ff44",
                "66c28227d03a2d5529262ff016a1e6ef76557ece"};
        for (int counter = 0; counter < expected.length; counter++) {
            byte[] movingFactor = ByteBuffer.allocate(8).putLong(counter).array();
            assertEquals(expected[counter], OCRAUtils.toHex(OCRAUtils.hmac("HmacSHA1", secret, movingFactor)));
        }
    }

    @Test
    public void hexBlocksKeepLeadingZeroBytesAndCheckDigitIsLuhn() {
        assertArrayEquals(new byte[] {0, 0, (byte) 0xff, 0x10}, OCRAUtils.hexToBytes("0000ff10"));
        assertEquals(3, OCRAUtils.luhnCheckDigit(7992739871L, 10));
        assertEquals(0, OCRAUtils.luhnCheckDigit(0L, 6));
    }
}
