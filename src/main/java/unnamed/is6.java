package unnamed;

/**
 * A source of a stream of values of the compact form for an rt6 observer; a() subscribes.
 */
public interface is6<T> {
    void a(rt6<? super T> observer);
}
