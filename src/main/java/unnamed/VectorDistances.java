/*
 * Static distance and similarity functions over double, float and byte vectors and over packed bit
 * arrays, keeping no state. Every loop runs over the length of the first argument's array, so the
 * second array must be at least as long, and any extra entries in it are ignored.
 */
package unnamed;

public class VectorDistances {
    /** Dot product **/
    public static double dot(final DoubleVector2 x, final DoubleVector2 y) {
        final int n = x.data.length;

        double sum = 0.0;

        for (int i = 0; i < n; ++i) {
            sum += x.data[i] * y.data[i];
        }

        return sum;
    }

    /** Euclidean distance **/
    public static double euclideanDistance(final DoubleVector2 x, final DoubleVector2 y) {
        final int n = x.data.length;
        double sum = 0.0;

        for (int i = 0; i < n; ++i) {
            double sub = x.data[i] - y.data[i];
            sum += sub * sub;
        }

        // The root of the summed squared differences; (0, 0) and (3, 4) give sqrt(9 + 16) = 5.
        return Math.sqrt(sum);
    }

    public static double squaredDistanceFloat(final FloatVector x, final FloatVector y) {
        final int n = x.values.length;
        // Accumulates in float and widens to double only on return, so the result has float
        // precision.
        float sum = 0.0f;

        for (int i = 0; i < n; ++i) {
            final float sub = x.values[i] - y.values[i];
            sum += sub * sub;
        }

        return sum;
    }

    /** Squared euclidean distance */
    public static double squaredEuclidean(final DoubleVector2 x, final DoubleVector2 y) {
        final int n = x.data.length;
        double sum = 0.0;

        for (int i = 0; i < n; ++i) {
            double sub = x.data[i] - y.data[i];
            sum += sub * sub;
        }

        return sum;
    }

    public static double squaredDistanceBytes(final ByteVector x, final ByteVector y) {
        int n = x.values.length;
        double sum = 0;

        for (int i = 0; i < n; ++i) {
            double sub = x.values[i] - y.values[i];
            sum += sub * sub;
        }

        return sum;
    }

    public static double squaredDistanceUnsigned(final ByteVector2 x, final ByteVector2 y) {
        final int n = x.data.length;
        double sum = 0;

        for (int i = 0; i < n; ++i) {
            // Masking with 0xFF keeps the low 8 bits as a value in 0..255, so a stored byte -1
            // counts as 255.
            int xi = x.data[i] & 0xFF;
            int yi = y.data[i] & 0xFF;
            double sub = xi - yi;
            sum += sub * sub;
        }

        return sum;
    }

    /** Bitcount **/
    public static int bitCount(int x) {
        int b0 = 0x55555555;
        int b1 = 0x33333333;
        int b2 = 0x0f0f0f0f;
        int b3 = 0x01010101;

        // Each 2-bit field now holds the number of set bits in it; the mask clears the bit that
        // the arithmetic shift brings in for a negative x.
        x -= (x >> 1) & b0;
        x = (x & b1) + ((x >> 2) & b1);
        // Nibble counts are summed into bytes; each byte count is at most 8, so masking after the
        // add loses nothing.
        x = (x + (x >> 4)) & b2;
        // Multiplying by 0x01010101 adds all four byte counts into the top byte, which the shift
        // brings down; x = 11 (binary 1011) gives 3.
        x = (x * b3) >> 24;

        return x;
    }

    public static int bitCount64(long x) {
        // The cast keeps the low 32 bits, and the shift by 32 moves the high half into the low 32
        // bits before the cast, so sign extension does not change the count.
        return bitCount((int) x) + bitCount((int) (x >> 32));
    }

    /** Fast Hamming Distance **/
    public static int hammingDistance(final BitArray x, final BitArray y) {
        final int n = x.array.length;

        int dist = 0;

        for (int i = 0; i < n; ++i) {
            int xx = x.array[i];
            int yy = y.array[i];

            // XOR sets exactly the bits that differ; 0b1100 ^ 0b1010 = 0b0110 adds 2.
            dist += bitCount(xx ^ yy);
        }

        return dist;
    }

    /** Cosine similarity **/
    public static double cosineSimilarity(final Sample x, final Sample y) {
        final int size = x.centered.length;

        double dotProduct = 0.0;

        for (int i = 0; i < size; i++) {
            dotProduct += x.centered[i] * y.centered[i];
        }

        // dotProduct is a double, so a size or stdDev of 0 gives NaN or infinity instead of an
        // exception.
        return dotProduct / (size * x.stdDev * y.stdDev);
    }

    /** Manhattan distance **/
    public static double manhattanDistance(final DoubleVector2 x, final DoubleVector2 y) {
        double sum = 0.0;

        for (int i = 0; i < x.data.length; ++i) {
            sum += Math.abs(x.data[i] - y.data[i]);
        }

        return sum;
    }

    public static float manhattanFloat(final FloatVector x, final FloatVector y) {
        float sum = 0;

        for (int i = 0; i < x.values.length; ++i) {
            sum += Math.abs(x.values[i] - y.values[i]);
        }

        return sum;
    }

    public static int manhattanBytes(final ByteVector x, final ByteVector y) {
        int sum = 0;

        for (int i = 0; i < x.values.length; ++i) {
            sum += Math.abs(x.values[i] - y.values[i]);
        }

        return sum;
    }

    public static int manhattanUnsigned(final ByteVector2 x, final ByteVector2 y) {
        int sum = 0;

        for (int i = 0; i < x.data.length; ++i) {
            int xx = x.data[i] & 0xFF;
            int yy = y.data[i] & 0xFF;
            // Both values are in 0..255, so each term is at most 255.
            sum += Math.abs(xx - yy);
        }

        return sum;
    }
}
