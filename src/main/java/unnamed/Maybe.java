package unnamed;

import java.util.Objects;

/**
 * A source of at most one value, or an error. subscribe hands the observer to subscribeActual.
 */
public abstract class Maybe<T> implements MaybeSource<T> {
    @Override
    public final void subscribe(MaybeObserver<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
    }

    protected abstract void subscribeActual(MaybeObserver<? super T> observer);
}
