/*
 * Relays items from source to one subscriber and stops after the first item for which the
 * predicate returns true: that item is delivered, then upstream is cancelled and downstream is
 * completed. A done flag shared by the signal methods keeps later items, errors and completions
 * from reaching downstream.
 */
package unnamed;

public final class TakeWhileOperator<T> extends AbstractOperator<T, T> {
    final Predicate<? super T> predicate;

    public TakeWhileOperator(Flux<T> source, Predicate<? super T> predicate2) {
        super(source);
        this.predicate = predicate2;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        // Each subscribe call gets its own TakeWhileSubscriber, so done and upstream are kept per
        // subscriber.
        this.source.subscribe(new TakeWhileSubscriber<>(s, this.predicate));
    }

    static final class TakeWhileSubscriber<T> implements FlowSubscriber<T>, Subscription {
        Subscription upstream;
        boolean done;
        final Subscriber<? super T> downstream;
        final Predicate<? super T> predicate;

        TakeWhileSubscriber(Subscriber<? super T> actual, Predicate<? super T> predicate2) {
            this.downstream = actual;
            this.predicate = predicate2;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (!this.done) {
                // The item goes downstream before the test, so the item that matches is included
                // in the output.
                this.downstream.onNext(t);
                try {
                    boolean accept = this.predicate.test(t);
                    if (accept) {
                        this.done = true;
                        this.upstream.cancel();
                        this.downstream.onComplete();
                    }
                } catch (Throwable e) {
                    // A throwing predicate cancels upstream and routes the error through onError,
                    // which delivers it once because done is still false.
                    Exceptions2.throwIfFatal(e);
                    this.upstream.cancel();
                    onError(e);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (!this.done) {
                this.done = true;
                this.downstream.onError(t);
                return;
            }
            // Errors that arrive after termination go to ErrorReporter2 instead of downstream.
            ErrorReporter2.onError(t);
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                this.downstream.onComplete();
            }
        }

        @Override
        public void request(long n) {
            this.upstream.request(n);
        }

        @Override
        public void cancel() {
            this.upstream.cancel();
        }
    }
}
