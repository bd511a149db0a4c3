/*
 * Callback that receives an input value together with an int delta.
 */
package unnamed;

public interface IndexedConsumer2<T extends Copyable<T>> {
    void accept(T input, int delta);
}
