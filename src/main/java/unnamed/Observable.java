package unnamed;

import java.util.Objects;

/**
 * A source of a stream of values. subscribe hands the observer to subscribeActual, which each
 * operator implements.
 */
public abstract class Observable<T> implements ObservableSource<T> {
    @Override
    public final void subscribe(Observer2<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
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

    protected abstract void subscribeActual(Observer2<? super T> observer);
}
