package unnamed;

/**
 * Pushes signals into a stream: values, then an error or completion.
 */
public interface BaseSubscriber<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
