package unnamed;

/**
 * A FlowSubscriber base that keeps the upstream Subscription and calls {@link #onStart()}
 * once a valid Subscription has been received.
 */
public abstract class DeferredSubscriber2<T> implements FlowSubscriber<T> {

    Subscription s;

    /**
     * Cancels the current Subscription and replaces it with the cancelled marker.
     */
    protected final void cancelSubscription() {
        Subscription s = this.s;
        this.s = SubscriptionHelper.CANCELLED;
        s.cancel();
    }

    /**
     * Called once a Subscription has been received.
     * <p>The default implementation requests Long.MAX_VALUE.
     */
    protected void onStart() {
        requestMore(Long.MAX_VALUE);
    }

    /**
     * Request more items from the current upstream Subscription.
     * @param n the number of items to request
     */
    protected final void requestMore(long n) {
        Subscription s = this.s;
        if (s != null) {
            s.request(n);
        }
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (SubscriptionGuard.validate(this.s, s, getClass())) {
            this.s = s;
            onStart();
        }
    }

}
