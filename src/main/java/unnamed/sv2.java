package unnamed;

/**
 * A function of the compact reactive form.
 */
public interface sv2<T, R> {
    R apply(T value) throws Throwable;
}
