package unnamed;

/**
 * Receives a value, completion without a value, or an error, after onSubscribe.
 */
public interface MaybeObserver<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T value);

    void onError(Throwable e);

    void onComplete();
}
