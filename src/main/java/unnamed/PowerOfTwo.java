package unnamed;

/**
 * Methods for power of two operations.
 *
 */
public final class PowerOfTwo {

    private PowerOfTwo() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * See if a power of two.
     *
     * @param x
     *            value to test
     * @return {@code true} if it is a power of two, otherwise {@code false}
     */
    public static boolean isPowerOfTwo(final int x) {
        return (x & (x - 1)) == 0;
    }


    /**
     * Finds the next power of two greater than or equal to the value of x.
     * 
     * @param x value to find the next power of 2 from
     * @return the next power of 2
     */
    public static int nextPowerOfTwo(final int x) {
        return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
    }
}
