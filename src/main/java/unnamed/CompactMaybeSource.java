package unnamed;

/**
 * A source of at most one value for a CompactMaybeObserver observer.
 */
public interface CompactMaybeSource<T> {
    void subscribe(CompactMaybeObserver<? super T> observer);
}
