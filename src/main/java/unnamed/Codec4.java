package unnamed;

/**
 * Filter on named entries: whether an entry is accepted.
 */
public interface Codec4 {

    boolean accept(Named3 entry);
}
