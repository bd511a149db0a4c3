package unnamed;

/**
 * A source split into parallel rails: subscribe takes one Subscriber per rail.
 */
public abstract class ParallelFlowable<T> {
    public abstract int parallelism();

    public abstract void subscribe(Subscriber<? super T>[] subscribers);

    /** Checks there is one subscriber per rail; otherwise each gets an IllegalArgumentException. */
    protected final boolean validate(Subscriber<?>[] subscribers) {
        int p = parallelism();
        if (subscribers.length != p) {
            Throwable e = new IllegalArgumentException("parallelism = " + p + ", subscribers = " + subscribers.length);
            for (Subscriber<?> s : subscribers) {
                s.onSubscribe(SubscriptionHelper.CANCELLED);
                s.onError(e);
            }
            return false;
        }
        return true;
    }
}
