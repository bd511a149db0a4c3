package unnamed;

import java.util.Objects;

/**
 * A source that only completes or fails. subscribe hands the observer to subscribeActual.
 */
public abstract class FlowableBase {
    public final void subscribe(CompletableObserver observer) {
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

    protected abstract void subscribeActual(CompletableObserver observer);
}
