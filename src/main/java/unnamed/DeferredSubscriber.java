package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the subscribers that pass the upstream's items on and then, on termination, may emit one last value of
 * their own ({@link #complete}). That value waits until the downstream has requested more than the items already
 * passed on (counted by subclasses in {@link #produced}). The value of this AtomicLong is the outstanding request,
 * its top bit set once the last value is known.
 */
public abstract class DeferredSubscriber<T, R> extends AtomicLong implements FlowSubscriber<T>, Subscription {
    private static final long serialVersionUID = 7917814472626990048L;

    static final long COMPLETE_MASK = Long.MIN_VALUE;
    static final long REQUEST_MASK = Long.MAX_VALUE;

    protected final Subscriber<? super R> downstream;
    protected Subscription upstream;
    /** The last value while it waits for a request. */
    protected R value;
    /** Items passed on since the last accounting. */
    protected long produced;

    public DeferredSubscriber(Subscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            downstream.onSubscribe(this);
        }
    }

    /** Emits v and completes: at once if a request is outstanding, else at the next request. */
    protected final void complete(R v) {
        long p = produced;
        if (p != 0) {
            Backpressure.produced(this, p);
        }
        for (;;) {
            long r = get();
            if ((r & COMPLETE_MASK) != 0) {
                return;
            }
            if ((r & REQUEST_MASK) != 0) {
                lazySet(COMPLETE_MASK + 1);
                downstream.onNext(v);
                downstream.onComplete();
                return;
            }
            value = v;
            if (compareAndSet(0, COMPLETE_MASK)) {
                return;
            }
            value = null;
        }
    }

    @Override
    public final void request(long n) {
        if (!SubscriptionHelper.validate(n)) {
            return;
        }
        for (;;) {
            long r = get();
            if ((r & COMPLETE_MASK) != 0) {
                // the last value is known: the first request after that delivers it, later ones find it gone
                if (compareAndSet(COMPLETE_MASK, COMPLETE_MASK + 1)) {
                    R v = value;
                    value = null;
                    downstream.onNext(v);
                    downstream.onComplete();
                }
                return;
            }
            if (compareAndSet(r, Backpressure.addCap(r, n))) {
                upstream.request(n);
                return;
            }
        }
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }
}
