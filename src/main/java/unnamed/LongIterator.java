package unnamed;

/**
 * Iterator over long values without boxing.
 */
public interface LongIterator {
    boolean hasNext();

    long next();

    void remove();
}
