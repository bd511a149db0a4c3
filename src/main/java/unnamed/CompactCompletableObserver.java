package unnamed;

/**
 * Receives completion or an error from a CompactCompletableSource source, after onSubscribe.
 */
public interface CompactCompletableObserver {
    void onSubscribe(CompactDisposable d);

    void onComplete();

    void onError(Throwable e);
}
