package unnamed;

/**
 * Iterator over the long values of an r49 set.
 */
public interface n59 {
    boolean hasNext();

    long next();

    void remove();
}
