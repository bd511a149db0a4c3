package unnamed;

/**
 * A Subscription that stands for whichever upstream Subscription is current: requests made
 * before an upstream arrives are handed to it when it is set; an upstream set after cancel() is
 * cancelled at once.
 */
public class SubscriptionArbiter implements Subscription {
    private final boolean cancelOnReplace;
    private Subscription actual;
    private long requested;
    private boolean cancelled;

    public SubscriptionArbiter(boolean cancelOnReplace) {
        this.cancelOnReplace = cancelOnReplace;
    }

    public final void setSubscription(Subscription s) {
        Subscription previous;
        long outstanding;
        synchronized (this) {
            if (cancelled) {
                s.cancel();
                return;
            }
            previous = actual;
            actual = s;
            outstanding = requested;
        }
        if (previous != null && cancelOnReplace) {
            previous.cancel();
        }
        if (outstanding != 0L) {
            s.request(outstanding);
        }
    }

    /** Counts values received, so a later upstream is asked only for what is still outstanding. */
    public final void produced(long n) {
        synchronized (this) {
            if (requested != Long.MAX_VALUE) {
                requested = Math.max(0L, requested - n);
            }
        }
    }

    @Override
    public final void request(long n) {
        if (!SubscriptionHelper.validate(n)) {
            return;
        }
        Subscription s;
        synchronized (this) {
            requested = Backpressure.addCap(requested, n);
            s = actual;
        }
        if (s != null) {
            s.request(n);
        }
    }

    @Override
    public void cancel() {
        Subscription s;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            s = actual;
        }
        if (s != null) {
            s.cancel();
        }
    }

    public final synchronized boolean isCancelled() {
        return cancelled;
    }
}
