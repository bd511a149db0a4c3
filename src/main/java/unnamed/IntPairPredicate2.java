package unnamed;

/**
 * A functional interface for a predicate operating on two int values.
 */
public interface IntPairPredicate2 {
    /**
     * Tests the given pair of values.
     *
     * @param a the first value
     * @param b the second value
     * @return the result of the test
     */
    boolean test(int a, int b);
}
