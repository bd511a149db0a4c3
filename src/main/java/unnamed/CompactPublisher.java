package unnamed;

/**
 * A Publisher of the compact form: c() subscribes.
 */
public interface CompactPublisher<T> {
    void c(Subscriber<? super T> subscriber);
}
