package unnamed;

/**
 * Computes the key of a value (the key selector of distinct).
 */
public interface KeyFunction<T, K> {
    K apply(T value) throws Throwable;
}
