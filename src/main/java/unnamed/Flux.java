package unnamed;

import java.util.Objects;

/**
 * A Publisher of values on demand. subscribe hands the subscriber to subscribeActual, which each
 * operator implements.
 */
public abstract class Flux<T> implements Publisher<T> {
    @Override
    public final void subscribe(Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "subscriber is null");
        try {
            subscribeActual(subscriber);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            ErrorReporter2.onError(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
    }

    protected abstract void subscribeActual(Subscriber<? super T> subscriber);
}
