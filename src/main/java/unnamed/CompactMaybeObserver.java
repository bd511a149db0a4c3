package unnamed;

/**
 * Receives a value, completion without one, or an error from a CompactMaybe source, after onSubscribe.
 */
public interface CompactMaybeObserver<T> {
    void onSubscribe(CompactDisposable d);

    void onSuccess(T value);

    void onError(Throwable e);

    void onComplete();
}
