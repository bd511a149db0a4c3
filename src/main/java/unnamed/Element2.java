package unnamed;

/**
 * Marks a tensor type T that network functions and their parameter sets work on.
 */
public interface Element2<T extends Element2<T>> {
}
