package unnamed;

/**
 * Receives completion or an error from an xg0 source, after onSubscribe.
 */
public interface qg0 {
    void onSubscribe(in1 d);

    void onComplete();

    void onError(Throwable e);
}
