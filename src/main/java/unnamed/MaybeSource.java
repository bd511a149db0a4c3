package unnamed;

/**
 * Something that signals a value, completion or an error to each MaybeObserver.
 */
public interface MaybeSource<T> {
    void subscribe(MaybeObserver<? super T> observer);
}
