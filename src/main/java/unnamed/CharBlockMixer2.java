package unnamed;

/**
 * Mixes blocks of 4 chars using alternating multiply-add and divmod operations.
 */
public class CharBlockMixer2 {

    /**
     * Apply one round of mixing to a block of 4 chars.
     *
     * @param a   intermediate array (length &ge; 4)
     * @param out output array (length &ge; 4)
     * @param i   block index
     */
    public static void mixBlock(char[] a, char[] out, int i) {
        // Indices stay in 0..3 only for non-negative i; a negative i gives a negative index.
        int p = i % 4, q = (i + 2) % 4;
        // The largest possible sum is 65535 * 32718 + 65535 = 2,144,239,665, just under
        // Integer.MAX_VALUE, so the int cannot overflow.
        int hi = a[p] * 32718 + out[q];
        char rem = (char) (hi % 65535);
        int r = (i + 3) % 4;
        int carry = a[r] * 32718 + out[q];
        char upper = (char) (carry / 65535);
        out[r] = upper;
        a[r] = rem;
    }
}
