/*
 * Reduces a stream to a single Boolean that says whether every item satisfies a predicate. The
 * first item that fails cancels upstream and completes with false, and normal upstream completion
 * yields true, including for an empty stream. If the predicate throws, upstream is cancelled and
 * the exception is sent as an error. The done flag blocks any later signal, and errors arriving
 * after it is set go to ErrorReporter2.
 */
package unnamed;

public final class FlowableFilter<T> extends AbstractOperator<T, Boolean> {
    final Predicate<? super T> predicate;

    public FlowableFilter(Flux<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Boolean> s) {
        source.subscribe(new FilterSubscriber<>(s, this.predicate));
    }

    static final class FilterSubscriber<T> extends DeferredValueSubscription<Boolean> implements FlowSubscriber<T> {
        private static final long serialVersionUID = -3521127104134758517L;
        final Predicate<? super T> predicate;
        Subscription upstream;
        boolean done;

        FilterSubscriber(Subscriber<? super Boolean> downstream, Predicate<? super T> predicate) {
            super(downstream);
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Subscription upstream) {
            if (SubscriptionHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                downstream.onSubscribe(this);
                // Requests everything at once, because items are consumed here and only one result
                // goes downstream.
                upstream.request(Long.MAX_VALUE);
            }

        }

        @Override
        public void cancel() {
            // Cancelling the result also cancels upstream, so no further items are tested.
            super.cancel();
            this.upstream.cancel();
        }

        @Override
        public void onNext(T t) {
            if (!this.done) {
                boolean b;
                try {
                    b = this.predicate.test(t);
                } catch (Throwable ex) {
                    Exceptions2.throwIfFatal(ex);
                    // Upstream is cancelled before the error is forwarded, so no more items arrive
                    // after onError.
                    this.upstream.cancel();
                    this.onError(ex);
                    return;
                }

                if (!b) {
                    this.done = true;
                    this.upstream.cancel();
                    this.complete(Boolean.FALSE);
                }

            }
        }

        @Override
        public void onError(Throwable t) {
            if (this.done) {
                ErrorReporter2.report(t);
            } else {
                this.done = true;
                this.downstream.onError(t);
            }

        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                this.complete(Boolean.TRUE);
            }

        }
    }
}
