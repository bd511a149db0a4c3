/*
 * Declares a callback that takes an item together with a start position and a length.
 */
package unnamed;

@FunctionalInterface
public interface BlockConsumer<T> {
    void accept(T item, int start, int length);
}
