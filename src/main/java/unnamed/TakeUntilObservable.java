/*
 * Mirrors a single-result source to its observer, but ends early with completion as soon as a
 * second publisher emits an item or completes, or with that publisher's error. A main observer and
 * an inner subscriber share state. The main observer's atomic reference holds the source's
 * disposable and is swapped to DISPOSED by whichever terminal event arrives first, and only that
 * winner signals downstream. Every terminal signal of the main source cancels the other
 * subscription.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Relays the signal of the upstream until the other source signals an event.
 *
 * @param <T>
 *            the value type of the source and the returned observable
 * @param <U>
 *            the value type of the other source, irrelevant
 */
public final class TakeUntilObservable<T, U> extends AbstractMaybe<T, T> {

    final Publisher<U> other;

    public TakeUntilObservable(MaybeSource<T> source, Publisher<U> other) {
        super(source);
        this.other = other;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        final TakeUntilMainObserver<T, U> parent = new TakeUntilMainObserver<>(observer);
        // Downstream receives the disposable before either source is subscribed, so it can cancel
        // at any point.
        observer.onSubscribe(parent);

        // The other publisher is subscribed first, so a signal it emits right away can end the
        // sequence before the main source starts.
        other.subscribe(parent.otherObserver);

        source.subscribe(parent);
    }

    static final class TakeUntilMainObserver<T, U>
    extends AtomicReference<Disposable>
    implements MaybeObserver<T>, Disposable {

        private static final long serialVersionUID = -2187421758664251153L;

        final MaybeObserver<? super T> downstream;

        final TakeUntilOtherSubscriber<U> otherObserver;

        TakeUntilMainObserver(MaybeObserver<? super T> downstream) {
            this.downstream = downstream;
            this.otherObserver = new TakeUntilOtherSubscriber<>(this);
        }

        void completeDownstream() {
            if (DisposableHelper.dispose(this)) {
                downstream.onComplete();
            }
        }

        void errorDownstream(Throwable ex) {
            if (DisposableHelper.dispose(this)) {
                downstream.onError(ex);
            } else {
                // Losing the race means downstream has already terminated, so the error cannot go
                // there and is passed to ErrorReporter instead.
                ErrorReporter.report(ex);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            SubscriptionHelper.cancel(otherObserver);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            SubscriptionHelper.cancel(otherObserver);
            // The getAndSet makes delivery happen at most once, even if the other subscriber ends
            // the sequence concurrently.
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            SubscriptionHelper.cancel(otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onError(e);
            } else {
                ErrorReporter.report(e);
            }
        }

        @Override
        public void onComplete() {
            SubscriptionHelper.cancel(otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onComplete();
            }
        }

        static final class TakeUntilOtherSubscriber<U>
        extends AtomicReference<Subscription>
        implements FlowSubscriber<U> {

            private static final long serialVersionUID = -1266041316834525931L;
            final TakeUntilMainObserver<?, U> parent;

            TakeUntilOtherSubscriber(TakeUntilMainObserver<?, U> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Subscription s) {
                SubscriptionHelper.setOnce(this, s, Long.MAX_VALUE);
            }

            @Override
            public void onNext(Object t) {
                // Only the first item matters, so the subscription is cancelled before downstream
                // is completed.
                SubscriptionHelper.cancel(this);
                parent.completeDownstream();
            }

            @Override
            public void onError(Throwable t) {
                parent.errorDownstream(t);
            }

            @Override
            public void onComplete() {
                // If the other publisher completes without emitting, the main sequence also ends
                // with onComplete.
                parent.completeDownstream();
            }
        }
    }
}
