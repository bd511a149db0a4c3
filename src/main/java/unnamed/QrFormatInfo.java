package unnamed;

public class QrFormatInfo {

    /** format info generator polynomial x^10+x^8+x^5+x^4+x^2+x+1 */
    public static final int FORMAT_GENERATOR = 1335;
    /** version info generator polynomial x^12+x^11+x^10+x^9+x^8+x^5+x^2+1 */
    public static final int VERSION_GENERATOR = 7973;

    /**
     * Remainder operation in GF2
     * @param a dividend bits
     * @param b generator polynomial
     * @param m total number of bits
     * @param l number of data bits
     * @return the remainder
     */
    public static int polynomialRemainder(int a, int b, int m, int l) {
            // c is the generator's degree: 10 for format bits (15 total, 5 data), 12 for version
            // bits (18, 6).
            int c = m-l;
            // Clears set data-bit positions from the top down; the low c bits then hold the
            // remainder, which is 0 for a valid codeword.
            for (int i = l-1; i >= 0; i--) {
                if ( (a & (1 << (i + c))) != 0)
                    a ^= b << i;
            }
            return a;
    }

    public static boolean checkFormatBits(int bits) {
        return polynomialRemainder(bits, FORMAT_GENERATOR, 15, 5) == 0;
    }

    public static boolean checkVersionBits(int bits) {
        return polynomialRemainder(bits, VERSION_GENERATOR, 18, 6) == 0;
    }

    /**
     * Returns the data value whose codeword is closest to the bits in Hamming distance,
     * or -1 when the smallest distance is reached by more than one value.
     */
    public static int findClosest(int count, int bits, int generator, int m, int l) {
        int c = m - l;
        int bestDistance = 255;
        int best = -1;
        // A later tie with the best distance yields -1, which stays until a strictly closer value
        // appears.
        for (int value = 0; value < count; value++) {
            int shifted = value << c;
            int distance = VectorDistances.bitCount(shifted ^ polynomialRemainder(shifted, generator, m, l) ^ bits);
            if (distance < bestDistance) {
                best = value;
                bestDistance = distance;
            } else if (distance == bestDistance) {
                best = -1;
            }
        }
        return best;
    }

    public static int correctFormatBits(int bits) {
        return findClosest(32, bits, FORMAT_GENERATOR, 15, 5);
    }

    public static int correctVersionBits(int bits) {
        return findClosest(64, bits, VERSION_GENERATOR, 18, 6);
    }

    /**
     * Takes the 5 data bits, not the codeword: bits >> 3 selects the error level and the low three
     * bits the mask.
     */
    public static void decodeFormat(int bits, QrCode qr) {
        qr.errorLevel = QrCode.ErrorLevel.lookup(bits >> 3);
        qr.mask = MaskPattern.lookup(bits & 7);
    }

    public static int encodeFormatBits(int data) {
        // Data fills bits 14 to 10 and the remainder bits 9 to 0 of the 15-bit codeword.
        int shifted = data << 10;
        return shifted ^ polynomialRemainder(shifted, FORMAT_GENERATOR, 15, 5);
    }

    public static int formatBits(QrCode.ErrorLevel level, int mask) {
        return encodeFormatBits((level.value << 3) | (mask & ~8));
    }

    public static int encodeVersionBits(int version) {
        int shifted = version << 12;
        return shifted ^ polynomialRemainder(shifted, VERSION_GENERATOR, 18, 6);
    }

}
