/*
 * Passes each item to a predicate and ends the stream once the predicate returns false, disposing
 * the upstream and running the complete action. The upstream Disposable is held in this
 * AtomicReference and set only once, in onSubscribe. The done flag makes the complete or error
 * handler run at most once. An error that arrives after termination goes to ErrorReporter2.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ForEachWhileObserver<T>
extends AtomicReference<Disposable>
implements Observer2<T>, Disposable {

    private static final long serialVersionUID = -4403180040475402120L;

    final Predicate<? super T> downstream;

    final ThrowingConsumer2<? super Throwable> errorConsumer;

    final Action2 completeAction;

    boolean done;

    public ForEachWhileObserver(Predicate<? super T> onNext, ThrowingConsumer2<? super Throwable> onError,
                                Action2 onComplete) {
        this.downstream = onNext;
        this.errorConsumer = onError;
        this.completeAction = onComplete;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        try {
            completeAction.run();
        } catch (Throwable ex) {
            // Fatal throwables are rethrown; any other failure of the complete action is reported
            // to ErrorReporter2, because the observer has already terminated.
            Exceptions2.throwIfFatal(ex);
            ErrorReporter2.onError(ex);
        }
    }

    @Override
    public void onError(Throwable ex) {
        if (done) {
            ErrorReporter2.onError(ex);
            return;
        }

        done = true;
        try {
            errorConsumer.accept(ex);
        } catch (Throwable ex2) {
            Exceptions2.throwIfFatal(ex2);
            // The original error and the handler's own failure are reported together.
            ErrorReporter2.onError(new CompositeException(ex, ex2));
        }
    }

    @Override
    public void onNext(T value) {
        if (done) {
            return;
        }
        boolean b;
        try {
            b = downstream.test(value);
        } catch (Throwable ex) {
            Exceptions2.throwIfFatal(ex);
            // Disposes first so no more items arrive, then terminates through onError with the
            // predicate's exception.
            dispose();
            onError(ex);
            return;
        }

        if (!b) {
            dispose();
            onComplete();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }
}
