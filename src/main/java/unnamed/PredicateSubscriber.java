/*
 * Consumes a stream for as long as a predicate holds. Each item is tested. The first false result
 * cancels the upstream subscription and runs the completion action, and a throwing predicate
 * cancels and sends the exception to the error action. The object itself is the atomic holder of
 * the upstream subscription, which is set once with an unbounded request. The done flag lets only
 * the first terminal signal reach a callback.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class PredicateSubscriber<T> extends AtomicReference<Subscription>
        implements FlowSubscriber<T>, Disposable {
    final Predicate<? super T> predicate;
    final Action2 onCompleteAction;
    final ThrowingConsumer2<? super Throwable> onErrorAction;

    boolean done;

    private static final long serialVersionUID = -4403180040475402120L;

    public PredicateSubscriber(Predicate<? super T> predicate, ThrowingConsumer2<? super Throwable> onErrorAction,
                               Action2 onCompleteAction) {
        this.predicate = predicate;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
    }

    @Override
    public void dispose() {
        SubscriptionHelper.cancel(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }

        done = true;

        try {
            onCompleteAction.run();
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            ErrorReporter2.onError(e);
        }
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // A signal that arrives after termination cannot reach onErrorAction, so it goes to
            // the global reporter.
            ErrorReporter2.onError(t);
            return;
        }

        done = true;

        try {
            onErrorAction.accept(t);
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            // The original error and the callback's own failure are reported together.
            ErrorReporter2.onError(new CompositeException(t, e));
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }

        boolean b;
        try {
            b = predicate.test(t);
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            dispose();
            onError(e);
            return;
        }

        if (!b) {
            dispose();
            onComplete();
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        SubscriptionHelper.setOnce(this, s, Long.MAX_VALUE);
    }
}
