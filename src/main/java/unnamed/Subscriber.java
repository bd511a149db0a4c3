package unnamed;

/**
 * Receives values from a Publisher as it requests them through its Subscription.
 */
public interface Subscriber<T> {
    void onSubscribe(Subscription s);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
