package unnamed;

/**
 * A function of the compact reactive form.
 */
public interface CompactFunction<T, R> {
    R apply(T value) throws Throwable;
}
