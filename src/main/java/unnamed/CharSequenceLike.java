package unnamed;

/**
 * Common supertype of the primitive maps' entry iterators (key, value and setValue under their
 * own names in each subtype): advance() moves to the next entry, remove() takes it out.
 */
public interface CharSequenceLike {
    boolean hasNext();

    void advance();

    void remove();
}
