package unnamed;

/**
 * A source of at most one value for a w46 observer.
 */
public interface d56<T> {
    void b(w46<? super T> observer);
}
