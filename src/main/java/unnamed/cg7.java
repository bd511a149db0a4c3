package unnamed;

/**
 * A Publisher of the compact form: c() subscribes.
 */
public interface cg7<T> {
    void c(Subscriber<? super T> subscriber);
}
