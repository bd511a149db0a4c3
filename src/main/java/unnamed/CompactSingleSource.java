package unnamed;

/**
 * A source of one value or an error for a CompactSingleObserver observer.
 */
public interface CompactSingleSource<T> {
    void subscribe(CompactSingleObserver<? super T> observer);
}
