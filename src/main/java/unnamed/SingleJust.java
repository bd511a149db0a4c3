package unnamed;

/**
 * Signals the given value to each subscriber right after subscription.
 *
 * @param <T> The value type
 */
public final class SingleJust<T> extends CompactSingle<T> {

    final T value;

    public SingleJust(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(CompactSingleObserver<? super T> observer) {
        observer.onSubscribe(CompactDisposable.disposed());
        observer.onSuccess(value);
    }

}
