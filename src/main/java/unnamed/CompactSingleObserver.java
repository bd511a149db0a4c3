package unnamed;

/**
 * Receives the value or the error of a CompactSingle single, after onSubscribe.
 */
public interface CompactSingleObserver<T> {
    void onSubscribe(CompactDisposable d);

    void onSuccess(T value);

    void onError(Throwable e);
}
