package unnamed;

/**
 * Receives exactly one of a success value or an error, after onSubscribe.
 */
public interface SingleObserver<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T value);

    void onError(Throwable e);
}
