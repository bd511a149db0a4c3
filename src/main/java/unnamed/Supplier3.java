package unnamed;

/**
 * Supplies a value; may throw.
 */
public interface Supplier3<T> {
    T get() throws Throwable;
}
