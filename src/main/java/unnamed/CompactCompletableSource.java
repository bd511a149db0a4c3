package unnamed;

/**
 * A source that only completes or fails, for a CompactCompletableObserver observer.
 */
public interface CompactCompletableSource {
    void subscribe(CompactCompletableObserver observer);
}
