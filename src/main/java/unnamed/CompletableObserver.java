package unnamed;

/**
 * Receives completion or an error, after onSubscribe.
 */
public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
