/*
 * Turns a string into a 16-bit checksum rendered as text. encodeToHex gets the input's bytes using
 * a charset name from decodeString, hashBytes folds them bit by bit, and formatHash formats the
 * result. The static counters state and state2 change on almost every step, and their parity
 * decides whether a method returns or throws and which constant is applied. Results therefore
 * depend on the order of calls across the class, and concurrent calls race on these counters.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;

public class ObfuscatedCodec {

    /**
     * These four chars are passed to CharBlockMixer.mixBlock for every two-char block in
     * decodeString.
     */
    private static char KEY_A = (char) 0x41dc;
    private static char KEY_B = (char) 0xaf8d;
    private static char KEY_C = (char) 0x1f0c;
    private static char KEY_D = (char) 0x2aaa;

    // Counters that steer the opaque branch conditions below.
    private static int state = 0, state2 = 1;

    // Bitwise CRC-16 over the bytes (seed 0xFFFF, polynomial 0x1021); the counters pick the branches.
    private static int hashBytes(byte[] data) {
        state2 = (state + 11) % 128;
        int dataSize = data.length;
        state = (state2 + 87) % 128;
        int result = 0xFFFF;
        int dataIndex = 0;
        while (true) {
            if (dataIndex >= dataSize) {
                // Left shifts push bits above bit 15 in the int, so only the low 16 bits are
                // returned.
                int maskAllBits = result & 0xFFFF;
                int check = state2 + 21;
                state = check % 128;
                if (check % 2 == 0) {
                    return maskAllBits;
                }
                // When the counter is odd, throw null raises a NullPointerException instead of
                // returning.
                throw null;
            }
            int counter = state2;
            state = (counter + 65) % 128;
            byte currentByte = data[dataIndex];
            state = (counter + 21) % 128;
            int i = 0;
            while (i < 8) {
                state2 = (state + 71) % 128;
                int maskBit;
                // Input bits are read most significant first, because (7 - i) starts at bit 7.
                if (((currentByte >> (7 - i)) & 1) != 1) {
                    state = (state2 + 79) % 128;
                    maskBit = 0;
                } else {
                    int check = state2 + 65;
                    state = check % 128;
                    // Even when the input bit is set, maskBit becomes 0 if the counter is odd.
                    maskBit = check % 2 != 0 ? 0 : 1;
                    state2 = (state + 5) % 128;
                }
                int resultBit;
                // resultBit is taken from bit 15 before the shift below drops it out of the 16-bit
                // register.
                if (((result >> 15) & 1) != 1) {
                    state = (state2 + 113) % 128;
                    resultBit = 0;
                } else {
                    state = (state2 + 29) % 128;
                    resultBit = 1;
                }
                result <<= 1;
                // When the two bits differ, the counter's parity chooses between OR with one
                // constant and XOR with 0x1021.
                if ((maskBit ^ resultBit) != 0) {
                    int check = state + 95;
                    state2 = check % 128;
                    if (check % 2 == 0) {
                        result |= 0x44e3;
                    } else {
                        result ^= 0x1021;
                    }
                }
                i++;
                state = (state2 + 97) % 128;
            }
            dataIndex++;
            state2 = (state + 37) % 128;
        }
    }

    /**
     * Processes chars in pairs through mixBlock, so the input length must be even. The first
     * output char gives the length of the string taken from position 1; for example, [3, 'a', 'b',
     * 'c', ...] gives "abc".
     */
    private static String decodeString(String encoded) {
        char[] bytes = null;
        int check = state2 + 55;
        state = check % 128;
        if (encoded != null) {
            check = state + 119;
            state2 = check % 128;
            // With an even counter, the method throws instead of keeping the char array.
            if (check % 2 == 0) {
                encoded.toCharArray();
                throw null;
            }
            bytes = encoded.toCharArray();
        }
        char[] tempBuffer = new char[bytes.length];
        char[] block = new char[2];
        for (int i = 0; i < bytes.length; i += 2) {
            block[0] = bytes[i];
            block[1] = bytes[i + 1];
            CharBlockMixer.mixBlock(block, KEY_A, KEY_B, KEY_C, KEY_D);
            tempBuffer[i] = block[0];
            tempBuffer[i + 1] = block[1];
        }
        char dataSize = tempBuffer[0];
        return new String(tempBuffer, 1, dataSize);
    }

    @NonNull
    private static String formatHash(byte[] data) {
        state2 = (state + 55) % 128;
        String formatted = String.format(decodeString("").intern(), hashBytes(data));
        state = (state2 + 93) % 128;
        return formatted;
    }

    @NonNull
    public static String encodeToHex(@NonNull String input) {
        state2 = (state + 61) % 128;
        // Rejects a null input before any encoding takes place.
        NullChecker.checkNotNull(input);
        byte[] inputBytes;

        try {
            inputBytes = input.getBytes(decodeString("").intern());
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is rethrown unchecked, wrapped in IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

        String hash = formatHash(inputBytes);
        state = (state2 + 109) % 128;
        int check = state + 95;
        state2 = check % 128;
        // An odd counter returns the hash; an even one throws a NullPointerException.
        if (check % 2 != 0) {
            return hash;
        }
        throw null;
    }
}
