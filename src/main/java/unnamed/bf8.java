package unnamed;

/**
 * A source of one value or an error for a te8 observer.
 */
public interface bf8<T> {
    void b(te8<? super T> observer);
}
