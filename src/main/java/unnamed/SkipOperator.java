/*
 * Drops the first count items from a source and passes the rest downstream. SkipSubscriber sits
 * between upstream and downstream, passing terminal signals, requests and cancellation straight
 * through.
 */
package unnamed;

public final class SkipOperator<T> extends AbstractOperator<T, T> {

    final long count;

    public SkipOperator(Publisher2<T> source, long count) {
        super(source);
        this.count = count;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new SkipSubscriber<>(s, count));
    }

    static final class SkipSubscriber<T>
            implements FlowSubscriber<T>, Subscription {

        final Subscriber<? super T> downstream;

        Subscription upstream;

        /**
         * Counts down once for each dropped item and stays at zero afterwards.
         */
        long remaining;

        SkipSubscriber(Subscriber<? super T> actual, long count) {
            this.downstream = actual;
            this.remaining = count;
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onNext(T t) {
            long r = remaining;
            // While items are still left to skip, the item is dropped and no downstream demand is
            // used.
            if (r != 0L) {
                remaining = r - 1;
            } else {
                downstream.onNext(t);
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                long r = remaining;
                upstream = s;
                downstream.onSubscribe(this);
                // Requests the skip count up front so that skipped items do not use up downstream
                // demand. With count 3 and a downstream request of 5, upstream is asked for 3 + 5
                // = 8 items: 3 are dropped and 5 are delivered.
                s.request(r);
            }
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }
    }
}
