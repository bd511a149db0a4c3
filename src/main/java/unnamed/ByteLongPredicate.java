package unnamed;

/**
 * Two-argument predicate on primitives, so neither value is boxed.
 */
public interface ByteLongPredicate {
    /**
     * Test the given values with a custom condition and return the result.
     * @param value1 the first value
     * @param value2 the second value
     * @return true if the values pass the test
     */
    boolean test(byte value1, long value2);
}
