package unnamed;

/**
 * Receives a stream of values: onSubscribe first, then any number of onNext, then at most one of
 * onError or onComplete.
 */
public interface Observer2<T> {
    void onSubscribe(Disposable d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
