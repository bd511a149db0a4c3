package unnamed;

/**
 * An element-wise operation from one block of type T into another.
 */
public interface Combiner<T> {
    Class<T> getElementClass();

    /** Writes the result of the operation on a into b. */
    void apply(T a, T b);
}
