package unnamed;

/**
 * Ends a Subscriber at once: it gets a cancelled Subscription, then the error or completion.
 */
public final class EmptyFlow {
    private EmptyFlow() {
    }

    public static void error(Throwable e, Subscriber<?> subscriber) {
        subscriber.onSubscribe(SubscriptionHelper.CANCELLED);
        subscriber.onError(e);
    }

    public static void complete(Subscriber<?> subscriber) {
        subscriber.onSubscribe(SubscriptionHelper.CANCELLED);
        subscriber.onComplete();
    }
}
