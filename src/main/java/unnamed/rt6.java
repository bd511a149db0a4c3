package unnamed;

/**
 * Receives the stream of an is6 source: onSubscribe first, then any number of onNext, then at most
 * one of onError or onComplete.
 */
public interface rt6<T> {
    void onSubscribe(in1 d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
