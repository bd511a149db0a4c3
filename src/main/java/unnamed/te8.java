package unnamed;

/**
 * Receives the value or the error of a qc8 single, after onSubscribe.
 */
public interface te8<T> {
    void onSubscribe(in1 d);

    void onSuccess(T value);

    void onError(Throwable e);
}
