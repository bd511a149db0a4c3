/*
 * Runs a 64-bit block through a 16-round Feistel network whose round function mixes four
 * substitution tables from KeyTables.current. transformBlock packs four 16-bit chars into two ints
 * and applies 18 subkeys; for decryption it reverses the subkeys in place and restores them
 * afterwards. It writes the result back into the block and also returns it as an int pair.
 */
package unnamed;

public class BlockCipherCore {
    private static void reverseArray(int[] input) {
        for (int i = 0; i < input.length / 2; i++) {
            int t = input[i];
            input[i] = input[input.length - i - 1];
            input[input.length - i - 1] = t;
        }
    }

    private static int feistelF(int val) {
        int[][] d = KeyTables.current.sboxes;
        int res;
        // Unsigned shift keeps the top-byte index in 0..255 without a mask; the other three bytes
        // are masked with 0xFF.
        res = d[0][val >>> 24] + d[1][(val >>> 16) & 0xFF];
        res ^= d[2][(val >>> 8) & 0xFF];
        res += d[3][val & 0xFF];
        return res;
    }

    public static int[] transformBlock(char[] block, int[] keys, final boolean encrypt) {
        // keys must hold at least 18 entries: indexes 0..15 feed the rounds and 16 and 17 whiten
        // the output.
        int high = (block[0] << 16) + block[1];
        int low = (block[2] << 16) + block[3];

        // Decryption runs the subkeys in reverse order
        if (!encrypt) {
            reverseArray(keys);
        }

        for (int i = 0; i < 16; i++) {
            int v0 = keys[i];
            v0 ^= high;
            high = feistelF(v0);
            high ^= low;
            low = v0;
        }

        high ^= keys[16];
        low ^= keys[17];

        final int[] res = new int[]{low, high};

        // low is written first, so the halves leave in the opposite order from how they were read.
        block[0] = (char) (low >>> 16);
        block[1] = (char) low;
        block[2] = (char) (high >>> 16);
        block[3] = (char) high;

        if (!encrypt) {
            reverseArray(keys);
        }

        return res;
    }
}
