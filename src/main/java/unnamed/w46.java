package unnamed;

/**
 * Receives a value, completion without one, or an error from an m26 source, after onSubscribe.
 */
public interface w46<T> {
    void onSubscribe(in1 d);

    void onSuccess(T value);

    void onError(Throwable e);

    void onComplete();
}
