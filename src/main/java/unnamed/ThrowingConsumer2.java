/*
 * Single-value consumer whose accept may throw any Throwable, including checked ones.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingConsumer2<T> {
    void accept(T value) throws Throwable;
}
