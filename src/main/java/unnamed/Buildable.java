package unnamed;

/**
 * Collects the parts of a value and builds it.
 */
public interface Buildable {
    TransactionSpec build();
}
