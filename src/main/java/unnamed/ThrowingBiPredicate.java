package unnamed;

/**
 * Tests two values; may throw.
 */
public interface ThrowingBiPredicate<T, U> {
    boolean test(T first, U second) throws Throwable;
}
