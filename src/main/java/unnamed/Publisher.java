package unnamed;

/**
 * A source of values delivered on demand to Subscribers.
 */
public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
