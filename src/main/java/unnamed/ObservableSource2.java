package unnamed;

/**
 * Something that signals completion or an error to each CompletableObserver.
 */
public interface ObservableSource2 {
    void subscribe(CompletableObserver observer);
}
