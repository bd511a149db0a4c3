package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * take(n): the subscriber that passes on the first limit values, then cancels upstream and
 * completes.
 */
public final class TakeSupport {
    private TakeSupport() {
    }

    static final class TakeSubscriber<T> extends AtomicLong implements FlowSubscriber<T>, Subscription {
        private static final long serialVersionUID = 2288246011222124525L;

        final Subscriber<? super T> downstream;
        long remaining;
        Subscription upstream;

        TakeSubscriber(Subscriber<? super T> downstream, long limit) {
            this.downstream = downstream;
            this.remaining = limit;
            lazySet(limit);
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                if (remaining == 0L) {
                    s.cancel();
                    EmptyFlow.complete(downstream);
                } else {
                    upstream = s;
                    downstream.onSubscribe(this);
                }
            }
        }

        @Override
        public void onNext(T value) {
            long r = remaining;
            if (r > 0L) {
                remaining = --r;
                downstream.onNext(value);
                if (r == 0L) {
                    upstream.cancel();
                    downstream.onComplete();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (remaining > 0L) {
                remaining = 0L;
                downstream.onError(e);
            } else {
                ErrorReporter2.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (remaining > 0L) {
                remaining = 0L;
                downstream.onComplete();
            }
        }

        /** Passes on at most what is left to take, so upstream is never asked for more. */
        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                for (;;) {
                    long r = get();
                    if (r == 0L) {
                        break;
                    }
                    long toRequest = Math.min(r, n);
                    if (compareAndSet(r, r - toRequest)) {
                        upstream.request(toRequest);
                        break;
                    }
                }
            }
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
