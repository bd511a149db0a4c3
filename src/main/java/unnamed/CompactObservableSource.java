package unnamed;

/**
 * A source of a stream of values of the compact form for a CompactObserver observer; a() subscribes.
 */
public interface CompactObservableSource<T> {
    void a(CompactObserver<? super T> observer);
}
