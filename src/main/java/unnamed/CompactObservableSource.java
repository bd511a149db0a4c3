package unnamed;

/**
 * A source of a stream of values of the compact form for a CompactObserver observer; subscribe() subscribes.
 */
public interface CompactObservableSource<T> {
    void subscribe(CompactObserver<? super T> observer);
}
