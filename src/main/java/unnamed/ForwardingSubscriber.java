package unnamed;

/**
 * The base of an operator's subscriber that sits between upstream and downstream and passes the
 * upstream's queue on when the two sides fuse: requests and cancellation go straight up; an
 * upstream that is a FusionCapable queue can be polled through this one.
 */
public abstract class ForwardingSubscriber<T, R> implements FlowSubscriber<T>, FusionCapable<R>, Subscription {
    protected final Subscriber<? super R> downstream;
    protected Subscription upstream;
    protected FusionCapable<T> queue;
    protected boolean done;
    /** The fusion mode agreed with upstream (FUSION_NONE unless fuse() got one). */
    protected int sourceMode;

    public ForwardingSubscriber(Subscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(upstream, s)) {
            upstream = s;
            if (s instanceof FusionCapable) {
                queue = (FusionCapable<T>) s;
            }
            downstream.onSubscribe(this);
        }
    }

    /** Ends the stream with an error thrown by the operator's own function, cancelling upstream. */
    protected final void fail(Throwable t) {
        FatalErrors.throwIfFatal(t);
        upstream.cancel();
        onError(t);
    }

    /**
     * Passes a fusion request on to upstream. A request that asks for a thread boundary is refused,
     * since the operator's function would then run on the other side of it.
     */
    protected final int fuse(int mode) {
        FusionCapable<T> qs = queue;
        if (qs != null && (mode & FUSION_MIN) == 0) {
            int m = qs.requestFusion(mode);
            if (m != FUSION_NONE) {
                sourceMode = m;
            }
            return m;
        }
        return FUSION_NONE;
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(R v1, R v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
