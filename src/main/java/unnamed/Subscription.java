package unnamed;

/**
 * The link between a Publisher and a Subscriber: demand is requested, or the link is cancelled.
 */
public interface Subscription {
    void request(long n);

    void cancel();
}
