package unnamed;

/**
 * Receives the stream of a CompactObservableSource source: onSubscribe first, then any number of onNext, then at most
 * one of onError or onComplete.
 */
public interface CompactObserver<T> {
    void onSubscribe(CompactDisposable d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
