package unnamed;

/**
 * Computes a result from two values; may throw.
 */
public interface ErrorHandlerFunction<T1, T2, R> {
    R apply(T1 first, T2 second) throws Throwable;
}
