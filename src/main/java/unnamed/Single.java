package unnamed;

import java.util.Objects;

/**
 * A source of one value or an error. subscribe hands the observer to subscribeActual, which each
 * operator implements.
 */
public abstract class Single<T> implements SingleSource<T> {
    @Override
    public final void subscribe(SingleObserver<? super T> observer) {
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

    protected abstract void subscribeActual(SingleObserver<? super T> observer);
}
