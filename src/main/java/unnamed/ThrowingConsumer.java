/*
 * Callback that takes an emitter and may throw any Throwable, checked exceptions included.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingConsumer<T> {
    void accept(@NonNull2  CancellableSubscriber<T> emitter)throws Throwable;
}
